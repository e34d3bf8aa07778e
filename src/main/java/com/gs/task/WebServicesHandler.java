/*
 * Receives the message a CurrencyTask posts and routes it to one of four abstract callbacks: no
 * network, failed call, empty result, or rows to show. It stores the result map in connMap before
 * dispatching, so subclasses can read it inside any callback. Afterwards it hides the shared
 * progress indicator unless isHide was cleared.
 */
package com.gs.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gs.util.ProgressUtil;

import java.util.List;
import java.util.Map;

/**
 * 后台方法返回结果的处理：CurrencyTask 把结果交给这里，按结果分到四个回调。
 */
public abstract class WebServicesHandler extends Handler {

	/** 回调之后是否隐藏加载进度条；接着发下一个请求时调用者设为 false。 */
	public boolean isHide = true;
	/** 最近一次返回的结果（connList、connXML、methodName 等）。 */
	public Map<String, Object> connMap;
	protected Context context;

	public WebServicesHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Unchecked cast: msg.obj must be the result map a CurrencyTask set.
		connMap = (Map<String, Object>) msg.obj;
		String methodName = connMap == null ? null : (String) connMap.get("methodName");
		// NO_NETWORK is tested before the general failure case so that it never reaches
		// getDataError; any other code except SUCCESS, including 0, counts as a data error.
		if (msg.arg1 == CurrencyTask.NO_NETWORK) {
			netWorkError(context, methodName);
		} else if (msg.arg1 != CurrencyTask.SUCCESS) {
			getDataError(context, methodName);
		} else {
			List<?> connList = (List<?>) connMap.get("connList");
			if (connList == null || connList.isEmpty()) {
				noInfos(context, methodName);
			} else {
				successGetInfos(context, connMap, methodName);
			}
		}
		if (isHide) {
			ProgressUtil.hide();
		}
	}

	public abstract void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName);

	public abstract void noInfos(Context ctx, String methodName);

	public abstract void netWorkError(Context ctx, String methodName);

	public abstract void getDataError(Context ctx, String methodName);
}
