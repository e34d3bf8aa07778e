/*
 * Stand-in for the Baidu map SDK's map fragment (the SDK is not served by any registry): a
 * support-library Fragment whose view is a MapView. The MapView is made on first use once the
 * fragment is attached, so the host may ask for it before the fragment's view is created.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private MapView mapView;

	public MapView getMapView() {
		if (mapView == null && getActivity() != null) {
			mapView = new MapView(getActivity());
		}
		return mapView;
	}

	public BaiduMap getBaiduMap() {
		MapView view = getMapView();
		return view != null ? view.getMap() : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapView view = getMapView();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}
}
