/*
 * Stand-in for the XG push SDK's registration (the SDK is not served by any registry). Registering
 * gives this device a token, kept in the app's own preferences, and reports it to the callback.
 * Nothing is sent anywhere: a test plays the push server by sending the broadcasts itself.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context, XGIOperateCallback callback) {
		String token = XGPushConfig.getToken(context);
		if (callback != null) {
			// Called at once on the caller's thread and never with onFail, unlike the real
			// registration, which waits on the push server.
			callback.onSuccess(token, 0);
		}
	}
}
