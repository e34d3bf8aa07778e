/*
 * Keeps one progress dialog in static fields, tied to the last context used. Every show overload
 * ends in show(Context, String, boolean), which builds a new dialog only when the context changes
 * and otherwise updates the existing one. hide() dismisses it.
 */
package com.gs.util;

import android.content.Context;

import com.gs.view.CustomProgressDialog;
import com.alnevio.sj.activity.MapApps;

/**
 * 加载进度条工具
 */
public class ProgressUtil {

	public static Context mContext = null;
	public static CustomProgressDialog pd = null;

	/**
	 * @param context
	 * @param id
	 *            显示信息的字符串资源
	 * @param cancelable
	 *            是否可以取消
	 */
	public static void show(Context context, int id, boolean cancelable) {
		String str = context.getResources().getString(id);
		show(context, str, cancelable);
	}

	/**
	 * @param context
	 * @param id
	 *            显示信息的字符串资源
	 */
	public static void show(Context context, int id) {
		String str = context.getResources().getString(id);
		// Shorter overloads load the string resource or default to cancelable.
		show(context, str, true);
	}

	/**
	 * 显示progressDialog
	 * 
	 * @param context
	 * @param str
	 *            进度条对话框显示信息
	 * @param cancelable
	 *            是否可以取消
	 */
	public static void show(Context context, String str, boolean cancelable) {
		// Any exception here is caught and dropped, so show never throws to callers.
		try {
			// The contexts are compared by reference, so the same activity reuses its dialog and
			// only the message and flags change.
			if (mContext != context) {
				if (pd != null && pd.isShowing()) {
					// The old context's dialog is dismissed before a new one replaces it.
					pd.dismiss();
				}
				pd = CustomProgressDialog.createDialog(context);
				mContext = context;
			}
			pd.setTitle(MapApps.ProjectCname);
			pd.setMessage(str);
			pd.setCancelable(cancelable);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		} catch (Exception e) {
		}
	}

	/**
	 * @param context
	 * @param str
	 *            进度条对话框显示信息
	 */
	public static void show(Context context, String str) {
		show(context, str, true);
	}

	/**
	 * 隐藏progressDialog
	 */
	public static void hide() {
		// hide() keeps pd and mContext, so a later show for the same context reuses this dialog.
		if (pd != null && pd.isShowing()) {
			try {
				pd.dismiss();
			} catch (Exception e) {
			}
		}
	}

}
