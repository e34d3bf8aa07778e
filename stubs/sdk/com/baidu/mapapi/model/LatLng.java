/* Stand-in for the Baidu map SDK's coordinate (the SDK is not served by any registry): a latitude and a longitude. */
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
