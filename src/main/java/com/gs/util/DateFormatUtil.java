/*
 * Formats the current time on each call, with Locale.US so the output does not depend on the
 * device locale.
 */
package com.gs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间的文字（列表 "最后刷新时间"）。
 */
public class DateFormatUtil {

	/** 例如 "2024-03-05 09:07:03"。 */
	public static String getCurrentDateEN() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
