package com.gs.baidu.util;

import com.gs.googlemaps.util.GoogleLocationService;

/**
 * 后台持续定位（有订单时由地图页启动，没有订单、注销或退出时停止）。
 * 与 GoogleLocationService 做同样的事，作为单独的服务启动和停止。
 */
public class Located extends GoogleLocationService {
}
