/*
 * Stand-in for Google Play services' availability check (not served in a version this app fits).
 * This device has no Google Play services, so the check answers SERVICE_MISSING; the error
 * dialog says what the status means.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}

	/**
	 * requestCode goes unused and the only button is OK, where the Play services dialog offers to
	 * install, update or enable the services.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		String message;
		switch (errorCode) {
		case ConnectionResult.SERVICE_MISSING:
			message = "本设备没有 Google Play 服务。";
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			message = "需要更新 Google Play 服务。";
			break;
		case ConnectionResult.SERVICE_DISABLED:
			message = "Google Play 服务已停用。";
			break;
		case ConnectionResult.SERVICE_INVALID:
			message = "Google Play 服务无效。";
			break;
		default:
			message = "Google Play 服务不可用（" + errorCode + "）。";
			break;
		}
		return new AlertDialog.Builder(activity).setTitle("Google Play 服务").setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
