/*
 * Stand-in for Google Maps' map (not served in a version this app fits; a map is a renderer). It
 * holds what it is given: markers, camera, map type, traffic flag, location source and the info
 * window adapter and listeners; its MapView draws them. A tap on a marker opens its info window
 * (the adapter's view, or the title and snippet), a tap on the window reaches the info window
 * listener, a tap elsewhere closes the window and reaches the map click listener. While "my
 * location" is on, the location source is active and the map shows what it reports.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings(this);
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	int mapType = MAP_TYPE_NORMAL;
	boolean trafficEnabled;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	Location myLocation;
	InfoWindowAdapter infoWindowAdapter;
	OnInfoWindowClickListener infoWindowClickListener;
	OnMapClickListener mapClickListener;
	MapView view;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			refresh();
		}
	};

	GoogleMap() {
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		refresh();
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		refresh();
	}

	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(myLocationListener);
		}
	}

	/**
	 * There is no permission check here; Google Maps throws SecurityException when the app lacks
	 * location permission. Without a location source this map never gets a location, whereas
	 * Google Maps falls back to its own provider.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
		if (!enabled) {
			myLocation = null;
		}
		refresh();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		refresh();
	}

	void moveTo(CameraPosition position) {
		camera = position;
		refresh();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		refresh();
		return marker;
	}

	/** 清除所有标注并关闭信息窗口 */
	public void clear() {
		markers.clear();
		if (view != null) {
			view.hideInfoWindow();
		}
		refresh();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	boolean zoomControlsEnabled() {
		return uiSettings.zoomControlsEnabled;
	}

	void refresh() {
		if (view != null) {
			view.refresh();
		}
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}
}
