package com.ab.http;

/**
 * Stand-in for AndBase's AbHttpResponseListener, written from this project's callers; not the
 * library's code. Callbacks of one request, all called on the main thread by AbHttpUtil.
 */
public abstract class AbHttpResponseListener {

	/** Before the request is sent. */
	public abstract void onStart();

	/** After onSuccess or onFailure, always. */
	public abstract void onFinish();

	/** Status other than 200 (with the body), or status 0 with the exception for I/O errors. */
	public abstract void onFailure(int statusCode, String content, Throwable error);
}
