package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask, written from this project's callers; not the SDK's code.
 * Alipay is a billing service that can't be had here, so payV2 always answers UNPAID (resultStatus
 * "6001", user cancelled).
 */
public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Runs off the main thread; never returns null. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "未支付");
		return result;
	}
}
