/* Stand-in for the Baidu map SDK's gesture settings (the SDK is not served by any registry). It holds whether double tap zooms the map. */
package com.baidu.mapapi.map;

public class UiSettings {
	boolean zoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
