/*
 * Stand-in for the Baidu location SDK's client (the SDK is not served by any registry). Between
 * start() and stop() it reports the device's location from Android's LocationManager: the last
 * known fix of each enabled provider first, then each new one. Coordinates are as the device
 * gives them (WGS-84). When the options ask for an address, Android's Geocoder looks it up on a
 * worker thread; listeners are called on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private LocationManager locationManager;
	private boolean started;

	private final LocationListener deviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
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
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					report(last);
				}
				// Updates come every second whatever the options say. The real client follows the
				// option's scan span and, with a span under 1000 ms, locates only once.
				locationManager.requestLocationUpdates(provider, 1000, 0, deviceListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限：不报告位置
		}
	}

	public void stop() {
		started = false;
		if (locationManager != null) {
			locationManager.removeUpdates(deviceListener);
		}
	}

	private void report(final Location location) {
		if (!option.needAddress) {
			deliver(new BDLocation(location.getLatitude(), location.getLongitude(), null, null, null, null));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Address address = null;
				try {
					List<Address> found = new Geocoder(context, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						address = found.get(0);
					}
				} catch (Exception e) {
					// 查不到地址：只报告坐标
				}
				deliver(address == null
						? new BDLocation(location.getLatitude(), location.getLongitude(), null, null, null, null)
						: new BDLocation(location.getLatitude(), location.getLongitude(), addressLine(address),
								address.getAdminArea(), address.getLocality(), address.getSubLocality()));
			}
		}.start();
	}

	private static String addressLine(Address address) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			line.append(address.getAddressLine(i));
		}
		return line.toString();
	}

	private void deliver(final BDLocation location) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
