/*
 * Gives the device a stable id: a random UUID is made once, saved under DEVICE_ID through
 * UtilTool, and read back on every later call; synchronized so two threads cannot store two ids.
 */
package com.gs.util;

import android.content.Context;

import java.util.UUID;

/**
 * 设备信息
 */
public class RequestUtils {

	/** 本机的设备号：第一次调用时生成（UUID），以后保持不变。 */
	public static synchronized String getDeviceId(Context context) {
		String id = UtilTool.getString(context, "DEVICE_ID");
		if ("".equals(id)) {
			id = UUID.randomUUID().toString();
			UtilTool.storeString(context, "DEVICE_ID", id);
		}
		return id;
	}
}
