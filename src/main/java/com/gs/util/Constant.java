/*
 * Holds input checks; strReg_num accepts an 11-digit mobile number and returns false for null
 * instead of throwing.
 */
package com.gs.util;

import java.util.regex.Pattern;

/**
 * 输入校验的规则。
 */
public class Constant {

	/** 手机号：1 开头的 11 位数字，第二位 3–9。 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean strReg_num(String str) {
		return str != null && PHONE.matcher(str).matches();
	}
}
