/*
 * Checks whether a string parses strictly as a date in a given SimpleDateFormat pattern; a null
 * string is never a date.
 */
package com.gs.SelectTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期文字的格式判断。
 */
public class JudgeDate {

	/** value 能按 pattern（如 "yyyy:MM:dd"）解析成有效日期时为 true。 */
	public static boolean isDate(String value, String pattern) {
		if (value == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects impossible values such as "2024:02:30" instead of rolling them
		// into March.
		format.setLenient(false);
		try {
			format.parse(value);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
