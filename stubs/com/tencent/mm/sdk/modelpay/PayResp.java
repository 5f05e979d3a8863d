package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's PayResp, written from this project's callers; not the SDK's code.
 * The answer to a PayReq, delivered to IWXAPIEventHandler.onResp.
 */
public class PayResp extends BaseResp {

	public String prepayId;

	@Override
	public int getType() {
		return PayReq.TYPE_PAY;
	}
}
