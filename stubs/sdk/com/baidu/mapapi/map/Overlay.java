/*
 * Stand-in for the Baidu map SDK's overlay (the SDK is not served by any registry): something the
 * map holds and draws, with a drawing order (higher z-index on top) and the caller's extra data.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;
	private Bundle extraInfo;

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
		if (map != null) {
			map.refresh();
		}
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
