/*
 * Stand-in for the XG push SDK's configuration (the SDK is not served by any registry). The device
 * token is made once per installation and kept in the SDK's own preferences file.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
	private static final String PREFS = "xg_push_stand_in";

	public static synchronized String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		return token;
	}
}
