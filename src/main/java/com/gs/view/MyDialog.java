/*
 * Dialog with its title bar removed and content inflated from a caller-given layout; the window
 * feature is requested before setContentView, as the platform requires.
 */
package com.gs.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题的对话框，内容来自布局文件。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
	}

	public static MyDialog createDialog(Context context, int layoutResId) {
		MyDialog dialog = new MyDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResId);
		return dialog;
	}
}
