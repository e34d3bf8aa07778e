/*
 * Thin wrappers around two SharedPreferences files, plus two platform helpers. Every write uses
 * commit, which writes synchronously and returns only after the file is saved. Reads default to
 * "", which callers such as RequestUtils treat as never stored.
 */
package com.gs.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alnevio.sj.activity.MapApps;
import com.gs.googlemaps.util.GoogleLocationService;

/**
 * 本地保存：应用设置放在 MapApps.FILE_NAME，登录用户的信息放在 MapApps.user_info_sj。
 * 没有保存过的键读出来是 ""。
 */
public class UtilTool {

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(MapApps.FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void storeString(Context context, String key, String value) {
		context.getSharedPreferences(MapApps.FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void removeString(Context context, String key) {
		context.getSharedPreferences(MapApps.FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	public static String getUserStr(Context context, String key) {
		return context.getSharedPreferences(MapApps.user_info_sj, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void storeUser(Context context, String key, String value) {
		context.getSharedPreferences(MapApps.user_info_sj, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 隐藏软键盘 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from view, so view must be attached to a window; flags 0 hides
		// the keyboard whether it was opened explicitly or implicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 开始定位，位置存入 G_latitude、G_longitude、G_address。
	 * mode 为 "once" 时取得一次位置后停止，其他值持续定位。
	 */
	public static void initGPS(String mode, Activity activity, Application application) {
		// application only serves as the Intent's context while activity starts the service; mode
		// travels as the GoogleLocationService.MODE extra.
		Intent intent = new Intent(application, GoogleLocationService.class);
		intent.putExtra(GoogleLocationService.MODE, mode);
		activity.startService(intent);
	}
}
