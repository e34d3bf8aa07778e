/* Stand-in for the Baidu map SDK's marker (the SDK is not served by any registry): an image drawn at a position, its bottom centre on the point. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private LatLng position;
	final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (map != null) {
			map.refresh();
		}
	}

	public LatLng getPosition() {
		return position;
	}
}
