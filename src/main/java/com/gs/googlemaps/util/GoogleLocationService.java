/*
 * An Android Service that stores device locations for the rest of the app. onStartCommand reads
 * the MODE extra, replays each enabled provider's last known fix and registers for updates. Every
 * fix goes through onLocationChanged, which stores the coordinates and stops the service in once
 * mode. onDestroy removes the update registration.
 */
package com.gs.googlemaps.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.gs.util.UtilTool;

/**
 * 定位服务：取得本机位置，存入 G_latitude、G_longitude（UtilTool.storeString）。
 * 启动时的 extra MODE 为 "once" 时，取得一次位置后停止；否则一直跟踪，直到 stopService。
 */
public class GoogleLocationService extends Service implements LocationListener {

	public static final String MODE = "mode";
	private LocationManager locationManager;
	private boolean once;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts a sticky service, means tracking mode.
		once = intent != null && "once".equals(intent.getStringExtra(MODE));
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
					// In once mode, the first provider with a cached fix ends the method before
					// any updates are requested; onLocationChanged has already called stopSelf.
					if (once) {
						return START_NOT_STICKY;
					}
				}
				// Asks for updates at most every 10 s or 10 m of movement, delivered on the main
				// thread.
				locationManager.requestLocationUpdates(provider, 10000, 10, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限：保留上次保存的位置
		}
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
		UtilTool.storeString(this, "G_latitude", String.valueOf(location.getLatitude()));
		UtilTool.storeString(this, "G_longitude", String.valueOf(location.getLongitude()));
		if (once) {
			stopSelf();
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

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}
}
