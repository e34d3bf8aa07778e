/*
 * Immutable latitude/longitude pair; the constructor is package-private, so only classes in this
 * package, such as tools, create instances.
 */
package com.gs.baidu.util;

/**
 * 一个 WGS-84（GPS）坐标：纬度、经度。由 tools.bd09_To_Gps84 返回。
 */
public class Gps {
	private final double wgLat;
	private final double wgLon;

	Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
