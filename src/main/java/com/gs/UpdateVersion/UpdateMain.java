/*
 * Checks for a newer app version in the background and tells the user with a dialog. Update reads
 * the installed versionCode and builds the version-file address on the calling thread. A worker
 * thread then fetches and parses the file with read. Only when the server version is larger does
 * it post the dialog back to the activity's UI thread.
 */
package com.gs.UpdateVersion;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Xml;

import com.alnevio.sj.activity.MapApps;
import com.gs.util.UtilTool;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查新版本：后台读取服务器上的版本文件（图片服务器主机 + MapApps.UPDATEVERSIONXMLPATH_VERSION），
 * 版本号比本机 versionCode 新时提示用户。文件形如
 * &lt;update&gt;&lt;version&gt;3&lt;/version&gt;&lt;name&gt;1.2&lt;/name&gt;&lt;/update&gt;。
 * 没有文件、网络出错或格式不对时什么也不做。
 */
public class UpdateMain {

	private static final int TIMEOUT = 10000;

	public void Update(final Activity activity) {
		// The host comes from MapApps.PIC_PATH or, when that is null, from the stored IP_PATH
		// value.
		String picPath = MapApps.PIC_PATH != null ? MapApps.PIC_PATH : UtilTool.getUserStr(activity, MapApps.IP_PATH);
		final int current;
		final String versionUrl;
		try {
			current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			URL pic = new URL(picPath);
			versionUrl = pic.getProtocol() + "://" + pic.getAuthority() + MapApps.UPDATEVERSIONXMLPATH_VERSION;
		} catch (Exception e) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String[] server;
				try {
					server = read(versionUrl);
					// An equal or lower version, a missing version tag or non-numeric text ends
					// the thread without a dialog; for example, server 3 against installed 3 shows
					// nothing.
					if (server[0] == null || Integer.parseInt(server[0].trim()) <= current) {
						return;
					}
				} catch (Exception e) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may have finished while the request ran, and then no dialog
						// is shown.
						if (activity.isFinishing()) {
							return;
						}
						String name = server[1] == null ? "" : " " + server[1].trim();
						new AlertDialog.Builder(activity).setTitle("发现新版本")
								.setMessage("新版本" + name + " 已发布，请更新到最新版本。")
								.setPositiveButton("确定", null).show();
					}
				});
			}
		}, "UpdateMain").start();
	}

	/** 读版本文件，返回 {version, name}。 */
	private static String[] read(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any reply other than 200 throws, and the caller drops the check.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				String[] result = new String[2];
				// Every start tag in the document is scanned, so a repeated version or name tag
				// overwrites the earlier value.
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						if ("version".equals(parser.getName())) {
							result[0] = parser.nextText();
						} else if ("name".equals(parser.getName())) {
							result[1] = parser.nextText();
						}
					}
				}
				return result;
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
