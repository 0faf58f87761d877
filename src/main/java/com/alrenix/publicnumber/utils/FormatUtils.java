/*
 * Checks whether a string is a mobile phone number.
 */
package com.alrenix.publicnumber.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class FormatUtils {

	/**
	 * 是否为11位手机号
	 * @param mobile
	 * @return
	 */
	public static boolean isMobileNO(String mobile) {
		// Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}
}
