/*
 * Wraps a Baidu LocationClient to get a single fix. startBaiduService creates the client with
 * address lookup on, registers a listener and starts it. The first callback stops the client and
 * writes the coordinates and address through UtilTool.storeString. It then calls the subclass hook
 * doOther_alreadyPoint, and calls doOther_alreadyLocationName only when an address string came
 * back. Subclasses must supply the first hook; the second is optional.
 */
package com.gs.baidu.util;

import android.app.Activity;
import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gs.util.UtilTool;

/**
 * 百度定位：startBaiduService() 定位一次，把位置存入 G_latitude、G_longitude、G_address
 * （有地址时还有 province、city、district），然后回调 doOther_alreadyPoint；
 * 取得地址时再回调 doOther_alreadyLocationName。
 */
public abstract class BaiduServiceUtil {
	private final Activity activity;
	private final Application application;
	private LocationClient mLocationClient;

	public BaiduServiceUtil(Activity activity, Application application) {
		this.activity = activity;
		this.application = application;
	}

	/** 开始定位 */
	public void startBaiduService() {
		// A new client is built on each call and kept in the field so the listener can stop it
		// after the first result.
		mLocationClient = new LocationClient(application);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 只要一次定位结果
				mLocationClient.stop();
				String addr = location.getAddrStr();
				UtilTool.storeString(activity, "G_latitude", String.valueOf(location.getLatitude()));
				UtilTool.storeString(activity, "G_longitude", String.valueOf(location.getLongitude()));
				// G_address is always written, as "" when there is no address. Province, city and
				// district are written only when an address exists, so otherwise they keep
				// whatever values were stored before.
				UtilTool.storeString(activity, "G_address", addr == null ? "" : addr);
				if (addr != null) {
					UtilTool.storeString(activity, "province", nonNull(location.getProvince()));
					UtilTool.storeString(activity, "city", nonNull(location.getCity()));
					UtilTool.storeString(activity, "district", nonNull(location.getDistrict()));
				}
				// Both hooks run after the values are stored, so they can read them back through
				// UtilTool.
				doOther_alreadyPoint(location);
				if (addr != null) {
					doOther_alreadyLocationName(location);
				}
			}
		});
		mLocationClient.start();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** 位置已存好之后调用 */
	public abstract void doOther_alreadyPoint(BDLocation location);

	/** 地址（省、市、区）已存好之后调用 */
	public void doOther_alreadyLocationName(BDLocation location) {
	}
}
