/* Stand-in for the XG push SDK's cache (the SDK is not served by any registry): the registration is the token. */
package com.tencent.android.tpush.service.cache;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;

public class CacheManager {
	public static String getRegisterInfo(Context context) {
		return XGPushConfig.getToken(context);
	}
}
