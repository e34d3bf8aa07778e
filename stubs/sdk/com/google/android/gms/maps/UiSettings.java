/* Stand-in for Google Maps' UI settings (not served in a version this app fits): the map view shows its zoom buttons while they are enabled. */
package com.google.android.gms.maps;

public class UiSettings {
	private final GoogleMap map;
	boolean zoomControlsEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		map.refresh();
	}
}
