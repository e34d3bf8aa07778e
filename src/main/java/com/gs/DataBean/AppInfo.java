/*
 * Immutable pair of a share target's display name and icon, set once in the constructor and read
 * through getters.
 */
package com.gs.DataBean;

import android.graphics.drawable.Drawable;

/**
 * 分享目标应用：名称和图标。
 */
public class AppInfo {

	private String appName;
	private Drawable appIcon;

	public AppInfo(String appName, Drawable appIcon) {
		this.appName = appName;
		this.appIcon = appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}
}
