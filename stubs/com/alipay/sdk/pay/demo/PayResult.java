package com.alipay.sdk.pay.demo;

import java.util.Map;

/**
 * Stand-in for the Alipay demo's PayResult, written from this project's callers; not the demo's
 * code. Reads "resultStatus" and "result" from the map payV2 returns.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
