/*
 * Builds one status-bar notification when constructed and posts it only when sendNotification() is
 * called, so the constructor must finish first. The constructor stores the context, text, target
 * class and id, then init() gets the NotificationManager and prepares a Notification that clears
 * itself when tapped. Tapping it opens goToClass with action "notification" and extra currentIndex
 * "2".
 */
package com.gs.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.R;

/**
 * 自己的Notification 用于消息推送
 */
public class MyNotificationUtil {

	public Notification notification;//通知栏
	public NotificationManager notificationManager;
	public Context context;
	public String contentText;
	public Class<?> goToClass;
	private int notificationId;
	
	public MyNotificationUtil(Context context, String contentText,
			Class<?> goToClass,int notificationId) {
		super();
		this.context = context;
		this.contentText = contentText;
		this.goToClass = goToClass;
		this.notificationId = notificationId;
		// init() reads the fields assigned above, so it has to run after them.
		init();
	}
	
	//初始化通知栏
	public void init() {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context,goToClass);
		intent.setAction("notification"); // 将此Intent设置为通知栏Intent
		intent.putExtra("currentIndex","2");
		// NEW_TASK lets the context be a non-Activity one; CLEAR_TOP reuses an existing instance
		// of the target and drops activities stacked above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is fixed, so instances with the same target share one PendingIntent,
		// and FLAG_UPDATE_CURRENT replaces its extras with this intent's.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, R.string.app_name, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.sqs;
		notification.tickerText = MapApps.TITLE;
		notification.when = System.currentTimeMillis();
		notification.setLatestEventInfo(context, MapApps.TITLE,
				contentText, contentIntent);
	}

	//发送消息到通知栏里
	public void sendNotification() {
		// Posting again under the same notificationId replaces the earlier notification instead of
		// adding one.
		notificationManager.notify(notificationId, notification);
	}
}
