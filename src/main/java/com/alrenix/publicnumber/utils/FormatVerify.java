/*
 * Accepts either a mobile number or a landline number.
 */
package com.alrenix.publicnumber.utils;

import java.util.regex.Pattern;

/**
 * 输入格式验证
 */
public class FormatVerify {

	/**
	 * 是否为手机号或固定电话（如0755-12345678）
	 * @param phone
	 * @return
	 */
	public static boolean isPhone(String phone) {
		// A landline is 0 plus two or three more digits, an optional dash and 7 or 8 digits. Both
		// "0755-12345678" and "075512345678" match.
		return Pattern.matches("^1[3-9]\\d{9}$", phone)
				|| Pattern.matches("^0\\d{2,3}-?\\d{7,8}$", phone);
	}
}
