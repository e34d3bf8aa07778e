/*
 * Stand-in for Google Maps' map view (not served in a version this app fits; a map is a
 * renderer). A FrameLayout holding the map (a plain background in the map type's colour with the
 * markers and "my location" drawn on it, in Web Mercator at the camera's centre and zoom), the
 * zoom buttons while they are enabled, and the open info window. Taps, double taps (zoom in) and
 * drags (move the camera) are handled on the map; see GoogleMap.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
	private static final int DEFAULT_MARKER_SIZE = 20;

	private final GoogleMap map;
	private final Surface surface;
	private final LinearLayout zoomControls;
	private InfoWindowHolder infoWindow;
	private Marker infoWindowMarker;

	public MapView(Context context) {
		this(context, null, new GoogleMap());
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, new GoogleMap());
	}

	MapView(Context context, AttributeSet attrs, GoogleMap map) {
		super(context, attrs);
		this.map = map;
		map.view = this;
		surface = new Surface(context);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		zoomControls.addView(zoomButton(context, "+", CameraUpdateFactory.zoomIn()));
		zoomControls.addView(zoomButton(context, "-", CameraUpdateFactory.zoomOut()));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	private Button zoomButton(Context context, String text, final CameraUpdate update) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.moveCamera(update);
			}
		});
		return button;
	}

	/**
	 * Never null in this stub, unlike the real getMap, which can return null while the map is not
	 * ready or Google Play services are unavailable.
	 */
	public GoogleMap getMap() {
		return map;
	}

	// 渲染不依赖生命周期：以下四个方法无需做什么
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void refresh() {
		zoomControls.setVisibility(map.zoomControlsEnabled() ? VISIBLE : GONE);
		surface.invalidate();
		requestLayout();
	}

	private void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View window = null;
		if (map.infoWindowAdapter != null) {
			window = map.infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				// The contents view is shown bare here, without the default frame the real map
				// draws around what getInfoContents returns.
				window = map.infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null && marker.getTitle() != null) {
			LinearLayout box = new LinearLayout(getContext());
			box.setOrientation(LinearLayout.VERTICAL);
			box.setBackgroundColor(Color.WHITE);
			box.setPadding(12, 8, 12, 8);
			TextView title = new TextView(getContext());
			title.setText(marker.getTitle());
			title.setTextColor(Color.BLACK);
			box.addView(title);
			if (marker.getSnippet() != null) {
				TextView snippet = new TextView(getContext());
				snippet.setText(marker.getSnippet());
				snippet.setTextColor(Color.DKGRAY);
				box.addView(snippet);
			}
			window = box;
		}
		if (window == null) {
			return;
		}
		if (window.getParent() instanceof ViewGroup) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		infoWindow = new InfoWindowHolder(getContext());
		infoWindow.addView(window);
		infoWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.infoWindowClickListener != null) {
					map.infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindowMarker = marker;
		addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void hideInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow.removeAllViews();
			infoWindow = null;
			infoWindowMarker = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null && infoWindowMarker.getPosition() != null) {
			double[] point = toScreen(infoWindowMarker.getPosition());
			Bitmap icon = iconOf(infoWindowMarker);
			int w = infoWindow.getMeasuredWidth();
			int h = infoWindow.getMeasuredHeight();
			int x = (int) point[0] - w / 2;
			int y = (int) point[1] - (icon != null ? icon.getHeight() : DEFAULT_MARKER_SIZE) - h;
			infoWindow.layout(x, y, x + w, y + h);
		}
	}

	// Web Mercator：整个世界在 zoom 级别上宽 256 * 2^zoom 像素，镜头中心在视图中心
	private double worldSize() {
		return 256 * Math.pow(2, map.getCameraPosition().zoom);
	}

	private static double[] toWorld(LatLng point, double worldSize) {
		double x = (point.longitude + 180) / 360 * worldSize;
		double sin = Math.sin(Math.toRadians(point.latitude));
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
		return new double[] { x, y };
	}

	private double[] toScreen(LatLng point) {
		double size = worldSize();
		double[] center = toWorld(map.getCameraPosition().target, size);
		double[] world = toWorld(point, size);
		return new double[] { getWidth() / 2.0 + world[0] - center[0], getHeight() / 2.0 + world[1] - center[1] };
	}

	private LatLng fromScreen(float x, float y) {
		double size = worldSize();
		double[] center = toWorld(map.getCameraPosition().target, size);
		double wx = center[0] + x - getWidth() / 2.0;
		double wy = center[1] + y - getHeight() / 2.0;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size)))), wx / size * 360 - 180);
	}

	private Bitmap iconOf(Marker marker) {
		if (marker.getIcon() == null) {
			return null;
		}
		Bitmap bitmap = marker.getIcon().getBitmap(getResources());
		return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
	}

	/** 信息窗口：整个窗口是一个可点击的整体，和真实地图一样 */
	private static class InfoWindowHolder extends FrameLayout {
		InfoWindowHolder(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			return true;
		}
	}

	/** 地图本身：底色、标注、我的位置，以及点击、双击、拖动 */
	private class Surface extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final GestureDetector detector;

		Surface(Context context) {
			super(context);
			// Only tap, double tap and drag are handled in this stub; the real map's pinch zoom,
			// fling, rotation and tilt are absent.
			detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					tap(e.getX(), e.getY());
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					map.moveCamera(CameraUpdateFactory.zoomIn());
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					LatLng target = fromScreen(getWidth() / 2f + dx, getHeight() / 2f + dy);
					map.moveTo(new CameraPosition(target, map.getCameraPosition().zoom));
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return detector.onTouchEvent(event);
		}

		private void tap(float x, float y) {
			for (int i = map.markers.size() - 1; i >= 0; i--) {
				Marker marker = map.markers.get(i);
				if (marker.getPosition() == null) {
					continue;
				}
				double[] point = toScreen(marker.getPosition());
				Bitmap icon = iconOf(marker);
				int w = icon != null ? icon.getWidth() : DEFAULT_MARKER_SIZE;
				int h = icon != null ? icon.getHeight() : DEFAULT_MARKER_SIZE;
				if (x >= point[0] - w / 2.0 && x <= point[0] + w / 2.0 && y >= point[1] - h && y <= point[1]) {
					// Only the info window opens in this stub; the real map first calls a
					// marker-click listener and by default also moves the camera to the marker.
					showInfoWindow(marker);
					return;
				}
			}
			hideInfoWindow();
			if (map.mapClickListener != null) {
				map.mapClickListener.onMapClick(fromScreen(x, y));
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(map.mapType == GoogleMap.MAP_TYPE_SATELLITE ? 0xFF35502F : 0xFFE8E6E1);
			for (Marker marker : map.markers) {
				if (marker.getPosition() == null) {
					continue;
				}
				double[] point = toScreen(marker.getPosition());
				Bitmap icon = iconOf(marker);
				if (icon != null) {
					canvas.drawBitmap(icon, (float) point[0] - icon.getWidth() / 2f,
							(float) point[1] - icon.getHeight(), null);
				} else {
					// A marker with no icon is a red circle in this stub, not the real map's
					// default pin.
					paint.setColor(Color.RED);
					canvas.drawCircle((float) point[0], (float) point[1] - DEFAULT_MARKER_SIZE / 2f,
							DEFAULT_MARKER_SIZE / 2f, paint);
				}
			}
			if (map.myLocation != null) {
				double[] point = toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
				paint.setColor(0xFF4285F4);
				canvas.drawCircle((float) point[0], (float) point[1], 10, paint);
			}
		}
	}
}
