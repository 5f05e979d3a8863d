package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI, written from this project's callers; not the SDK's code.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** Turns an intent started by sendReq into onResp; false for any other intent. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
