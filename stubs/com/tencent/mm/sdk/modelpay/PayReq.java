package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's PayReq, written from this project's callers; not the SDK's code.
 * The app fills the fields from the server's prepay answer.
 */
public class PayReq extends BaseReq {

	/** Type of pay requests and responses. */
	public static final int TYPE_PAY = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return TYPE_PAY;
	}
}
