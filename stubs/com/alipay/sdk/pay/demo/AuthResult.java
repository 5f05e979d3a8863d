package com.alipay.sdk.pay.demo;

import java.util.Map;

/**
 * Stand-in for the Alipay demo's AuthResult, written from this project's callers; not the demo's
 * code. Reads "resultStatus" and "result"; result_code and auth_code come from the
 * "&"-separated result text (surrounding quotes or braces dropped when removeBrackets is true).
 */
public class AuthResult {

	private String resultStatus;
	private String result;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		if (result == null) {
			return;
		}
		for (String pair : result.split("&")) {
			if (pair.startsWith("result_code=")) {
				resultCode = value(pair.substring("result_code=".length()), removeBrackets);
			} else if (pair.startsWith("auth_code=")) {
				authCode = value(pair.substring("auth_code=".length()), removeBrackets);
			}
		}
	}

	private static String value(String v, boolean removeBrackets) {
		if (removeBrackets && v.length() >= 2 && (v.startsWith("\"") || v.startsWith("{"))) {
			return v.substring(1, v.length() - 1);
		}
		return v;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
