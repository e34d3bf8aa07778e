/*
 * Reads the default display's metrics once, when constructed, and reports the screen height in
 * pixels.
 */
package com.gs.SelectTime;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸。
 */
public class ScreenInfo {

	private final DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	/** 屏幕高度（像素）。 */
	public int getHeight() {
		return metrics.heightPixels;
	}
}
