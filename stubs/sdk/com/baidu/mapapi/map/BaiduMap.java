/*
 * Stand-in for the Baidu map SDK's map (the SDK is not served by any registry; a map is a
 * renderer). It holds what it is given: overlays, map state, map type, the traffic flag and the
 * info window, and its MapView draws them. Taps and drags on the MapView reach the listeners:
 * a tap on a marker the marker listener, another tap the map click listener, a double tap the
 * double click listener, a drag the state change listener. State set through setMapStatus or
 * animateMapStatus is applied at once and reported to no listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private final MapView view;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, 0, 0);
	int mapType = MAP_TYPE_NORMAL;
	boolean trafficEnabled;
	InfoWindow infoWindow;

	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;
	OnMapDoubleClickListener mapDoubleClickListener;
	OnMapStatusChangeListener mapStatusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		refresh();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
		refresh();
	}

	/** 清除所有覆盖物和信息窗口 */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		hideInfoWindow();
		refresh();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		refresh();
	}

	/**
	 * The change takes effect at once; the Baidu SDK animates it over a short duration.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	void moveTo(MapStatus newStatus) {
		status = newStatus;
		refresh();
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		refresh();
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		refresh();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.showInfoWindow(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.hideInfoWindow(infoWindow);
			infoWindow = null;
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		mapDoubleClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	void refresh() {
		view.refresh();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
