/*
 * Validates phone-number strings with one precompiled pattern.
 */
package com.cyrerix.shijiedaojia.utils;

import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. "13000000000"
	 * matches; "12000000000" does not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 判断是否为手机号码（11位，1开头）；null 不是。
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
