package com.ab.http;

/**
 * Stand-in for AndBase's AbStringHttpResponseListener, written from this project's callers; not
 * the library's code. Receives the body of an HTTP 200 answer as text.
 */
public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

	public abstract void onSuccess(int statusCode, String content);
}
