/*
 * String check plus a preference file name: SHARE_ip_info is copied from MapApps.IP_Info when the
 * class loads, and isNotNull also treats the literal text "null" as empty.
 */
package com.gs.util;

import com.alnevio.sj.activity.MapApps;

/**
 * 字符串判断；SHARE_ip_info 是保存经纬度、工程名等的配置文件名（与 MapApps.IP_Info 同一个文件）。
 */
public class StrUtils {

	public static String SHARE_ip_info = MapApps.IP_Info;

	/** 不是 null、""、"null" 时为 true。 */
	public static boolean isNotNull(String str) {
		return str != null && !"".equals(str) && !"null".equals(str);
	}
}
