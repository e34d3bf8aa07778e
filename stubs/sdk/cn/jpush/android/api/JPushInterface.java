/*
 * Stand-in for the JPush client (the client SDK is not served by any registry). It keeps the alias
 * and tags that the app sets and answers the callback with success (code 0). Nothing is sent
 * anywhere: a test plays the push server by sending the broadcasts itself.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	private static boolean debugMode;
	private static Context context;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags, TagAliasCallback callback) {
		if (newAlias != null) {
			alias = newAlias;
		}
		if (newTags != null) {
			tags = newTags;
		}
		// Calls back at once, before returning; the real SDK calls back later, once its server has
		// answered.
		callback.gotResult(0, newAlias, newTags);
	}
}
