/*
 * Implements the Google Maps LocationSource, so the map's location layer gets its positions from
 * this class. The map calls activate and deactivate to set or clear the listener. setLocation
 * pushes the last stored coordinates, and between onResume and onPause live fixes from every
 * enabled provider are forwarded too. Nothing is delivered while no listener is set.
 */
package com.gs.googlemaps.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.LocationSource;
import com.gs.util.UtilTool;

/**
 * 谷歌地图的定位数据源：setLocation() 把保存的位置（G_latitude、G_longitude）报给地图；
 * onResume() 到 onPause() 之间再把本机的新位置报给地图。
 */
public class PressLocationSource implements LocationSource, LocationListener {
	private final Context context;
	private OnLocationChangedListener mListener;
	private LocationManager locationManager;

	public PressLocationSource(Context context) {
		this.context = context;
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void deactivate() {
		mListener = null;
	}

	/** 把保存的位置报给地图 */
	public void setLocation() {
		String lat = UtilTool.getString(context, "G_latitude");
		String lon = UtilTool.getString(context, "G_longitude");
		// Returns silently when the map has not activated the source, or when a stored coordinate
		// is empty or the text "null".
		if (mListener == null || "".equals(lat) || "".equals(lon) || "null".equals(lat) || "null".equals(lon)) {
			return;
		}
		// The provider name is only a label; the time is set to now so the map treats the fix as
		// current.
		Location location = new Location("press");
		location.setLatitude(Double.parseDouble(lat));
		location.setLongitude(Double.parseDouble(lon));
		location.setTime(System.currentTimeMillis());
		mListener.onLocationChanged(location);
	}

	/** 开始接收本机位置 */
	public void onResume() {
		// Updates arrive on the main looper, so the map listener is called on the UI thread.
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				locationManager.requestLocationUpdates(provider, 10000, 10, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限：只用保存的位置
		}
	}

	/** 停止接收本机位置 */
	public void onPause() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes that arrive after deactivate are dropped.
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
