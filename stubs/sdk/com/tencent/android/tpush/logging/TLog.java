/* Stand-in for the XG push SDK's logger (the SDK is not served by any registry): writes to the Android log. */
package com.tencent.android.tpush.logging;

import android.util.Log;

public class TLog {
	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
