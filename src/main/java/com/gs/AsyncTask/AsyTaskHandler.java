/*
 * Base handler that passes each AsyTask result to the subclass: msg.obj is cast to the result map
 * and msg.what is passed as the task number to setInfo, on the thread whose looper the handler was
 * created on.
 */
package com.gs.AsyncTask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * AsyTask 结果的处理：在主线程把 Message（what 为任务编号，obj 为结果 Map）交给 setInfo。
 */
public abstract class AsyTaskHandler extends Handler {

	private final Context context;

	public AsyTaskHandler(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		setInfo(context, (Map<String, Object>) msg.obj, msg.what);
	}

	public abstract void setInfo(Context context, Map<String, Object> map, int methodNumber);
}
