/*
 * Stand-in for the Weipos POS SDK's implementation (the SDK is not served by any registry; the
 * printer is a device). Set-up succeeds at once; the printer it opens keeps the text it is given,
 * and destroy() closes it.
 */
package cn.weipass.pos.sdk.impl;

import android.content.Context;

import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Weipos;

public class WeiposImpl implements Weipos {
	private static final WeiposImpl INSTANCE = new WeiposImpl();

	private OnInitListener listener;
	private PrinterImpl printer;

	public static Weipos as() {
		return INSTANCE;
	}

	@Override
	public void init(Context context, OnInitListener listener) {
		this.listener = listener;
		if (listener != null) {
			listener.onInitOk();
		}
	}

	@Override
	public Printer openPrinter() {
		if (printer == null) {
			printer = new PrinterImpl();
		}
		return printer;
	}

	@Override
	public void destroy() {
		printer = null;
		if (listener != null) {
			listener.onDestroy();
			listener = null;
		}
	}
}
