/*
 * Stand-in for the Baidu map SDK's initializer (the SDK is not served by any registry).
 * It only records that the SDK was set up with the application's context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	/**
	 * This only keeps the application context; the Baidu SDK's initializer also loads its map
	 * engine and checks the API key.
	 */
	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
