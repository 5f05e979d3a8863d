package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq, written from this project's callers; not the SDK's code.
 * A request sent with IWXAPI.sendReq.
 */
public abstract class BaseReq {

	public abstract int getType();
}
