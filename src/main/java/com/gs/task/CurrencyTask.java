/*
 * Runs one call to a backend method off the main thread. doInBackground calls getInfos, which
 * checks the network, builds the form body from the method name and WebServicesMap entries, POSTs
 * it and parses the JSON reply. The result map and a status code in currencyMessage.arg1 are
 * filled in the background. onPostExecute then hands both to the WebServicesHandler on the main
 * thread, after first signalling the optional failHandler. currencyMap and currencyMessage belong
 * to the instance, so each task object serves a single run, as AsyncTask also allows only one
 * execute per instance.
 */
package com.gs.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alnevio.sj.activity.MapApps;
import com.gs.json.JsonService;
import com.gs.util.GetNetWork;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 调用后台方法的通用任务：把方法名和按顺序排列的参数 POST 到 MapApps.URL2，
 * 把返回的 JSON 变成 Map（connList、connXML、methodName），再交给 WebServicesHandler。
 *
 * 请求体：method=方法名&arg=类型:值&arg=类型:值…（值为 null 时只有类型，没有冒号）。
 * 返回：JSON 数组，每一行一个对象，值是字符串、null 或下一层的数组（一行里的一组行）。
 */
public abstract class CurrencyTask extends AsyncTask<Void, Void, Map<String, Object>> {

	/**
	 * Status codes carried in Message.arg1; WebServicesHandler branches on them.
	 */
	public static final int SUCCESS = 100000;
	public static final int NO_NETWORK = 100001;
	public static final int DATA_ERROR = 100002;
	/**
	 * Used for both connect and read timeouts, in milliseconds (30 seconds).
	 */
	private static final int DEFAULT_TIMEOUT = 30000;

	protected Map<String, Object> currencyMap = new HashMap<String, Object>();
	/**
	 * arg1 starts at 0, which matches none of the codes, so every path of getInfos sets it.
	 */
	protected Message currencyMessage = new Message();
	protected Handler currencyHandler;
	protected Context context;

	private final String methodName;
	private final WebServicesMap params;
	private final int timeout;
	private Handler failHandler;
	private int failCode;

	public CurrencyTask(String methodName, WebServicesMap params, WebServicesHandler handler, Context context) {
		this(methodName, params, handler, context, DEFAULT_TIMEOUT);
	}

	public CurrencyTask(String methodName, WebServicesMap params, WebServicesHandler handler, Context context, int timeout) {
		this.methodName = methodName;
		this.params = params;
		this.currencyHandler = handler;
		this.context = context;
		this.timeout = timeout;
		// A handler built without a context receives the task's context so its callbacks get one;
		// a handler that already has a context keeps it.
		if (handler != null && handler.context == null) {
			handler.context = context;
		}
	}

	/** 调用失败时另外向 failHandler 发送 failCode，调用者可以提示重试。 */
	public CurrencyTask(String methodName, WebServicesMap params, WebServicesHandler handler, Context context,
			Handler failHandler, int failCode) {
		this(methodName, params, handler, context);
		this.failHandler = failHandler;
		this.failCode = failCode;
	}

	@Override
	protected Map<String, Object> doInBackground(Void... voids) {
		return getInfos();
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		currencyMessage.obj = result;
		// Any status but SUCCESS, NO_NETWORK included, triggers the fail message, and that message
		// is queued before the main handler's.
		if (currencyMessage.arg1 != SUCCESS && failHandler != null) {
			failHandler.sendEmptyMessage(failCode);
		}
		if (currencyHandler != null) {
			currencyHandler.sendMessage(currencyMessage);
		}
	}

	/** 网络是否可用。 */
	protected boolean getNetConnectStatus() {
		return GetNetWork.getDecideNetwork(context);
	}

	/** 没有网络时返回的结果。 */
	protected Map<String, Object> createDefaultMap() {
		// Only the status is set here; the result carries an empty connList and no connXML.
		currencyMessage.arg1 = NO_NETWORK;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("methodName", methodName);
		map.put("connList", new ArrayList<Map<String, Object>>());
		return map;
	}

	/** 同步调用后台方法，结果放进 currencyMap，状态放进 currencyMessage.arg1。 */
	protected Map<String, Object> getInfos() {
		// Without a network nothing is sent, and the default map replaces currencyMap.
		if (!getNetConnectStatus()) {
			currencyMap = createDefaultMap();
			return currencyMap;
		}
		// methodName is stored before the try so handlers can tell which call it was even when it
		// fails.
		currencyMap.put("methodName", methodName);
		try {
			String reply = post(MapApps.URL2, requestBody());
			// The raw reply is stored before parsing, so connXML is kept even when the text is not
			// a JSON array and parsing throws.
			currencyMap.put("connXML", reply);
			currencyMap.put("connList", JsonService.JsontoListMaps(reply));
			currencyMessage.arg1 = SUCCESS;
		} catch (Exception e) {
			currencyMap.put("connList", new ArrayList<Map<String, Object>>());
			currencyMessage.arg1 = DATA_ERROR;
		}
		return currencyMap;
	}

	private String requestBody() throws Exception {
		StringBuilder body = new StringBuilder("method=").append(URLEncoder.encode(methodName, "UTF-8"));
		// A null params sends only the method. Example: method "getList" with ("String","abc") and
		// ("Integer",null) gives method=getList&arg=String%3Aabc&arg=Integer.
		for (int i = 0; params != null && i < params.size(); i++) {
			Object value = params.getValue(i);
			String arg = value == null ? params.getType(i) : params.getType(i) + ":" + value;
			body.append("&arg=").append(URLEncoder.encode(arg, "UTF-8"));
		}
		return body.toString();
	}

	private String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			// Closing the output stream finishes the request body before the response code is
			// read.
			out.close();
			// Any status other than 200 is treated as a failure and reaches the catch in getInfos.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever charset the response declares.
			return bytes.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including after an exception.
			conn.disconnect();
		}
	}
}
