/*
 * Keeps an empty started service alive: it refuses binding, and START_STICKY asks the system to
 * recreate it after it is killed.
 */
package com.gs.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送连接的服务：推送类型为 "1" 时由启动页启动，PushReceiver 收到 clientid 后停止。
 * 推送通道本身由推送服务提供，这里只保持服务在运行。
 */
public class InitService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
