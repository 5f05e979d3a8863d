/*
 * Checks mainland mobile numbers and 4-6 digit SMS codes with whole-string regex matches, so
 * "13800000000" passes and "12800000000" fails.
 */
package com.dorretra.utils;

import java.util.regex.Pattern;

/**
 * 描述：输入校验(手机号、短信验证码)
 */
public class Validation {

	/** 大陆手机号: 1开头, 第二位3-9, 共11位 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 短信验证码: 4到6位数字 */
	private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");

	public Validation() {
	}

	public boolean isphone(String phone) {
		// Null input throws NullPointerException instead of returning false.
		return PHONE.matcher(phone).matches();
	}

	public boolean checkcode(String code) {
		return CODE.matcher(code).matches();
	}
}
