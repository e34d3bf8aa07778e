/*
 * Provides two checks for the push setup: isConnected defers to GetNetWork's active-network test,
 * and isValidTagAndAlias matches the whole string against TAG_ALIAS, so a null string throws from
 * matcher.
 */
package com.gs.jpush;

import android.content.Context;

import com.gs.util.GetNetWork;

import java.util.regex.Pattern;

/**
 * 极光推送的辅助方法
 */
public class ExampleUtil {

	private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static boolean isConnected(Context context) {
		return GetNetWork.getDecideNetwork(context);
	}

	/** 别名和标签只能是汉字、字母、数字和 _@!#$&*+=.| */
	public static boolean isValidTagAndAlias(String s) {
		return TAG_ALIAS.matcher(s).matches();
	}
}
