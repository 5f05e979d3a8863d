package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp, written from this project's callers; not the SDK's code.
 * errCode: 0 done, -1 error, -2 cancelled by the user.
 */
public abstract class BaseResp {

	public int errCode;
	public String errStr;

	public abstract int getType();
}
