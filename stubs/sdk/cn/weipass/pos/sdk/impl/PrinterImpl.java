/*
 * Stand-in for the Weipos POS SDK's printer device (the SDK is not served by any registry): it
 * keeps each text it prints, in order, and writes it to the log. It always has paper, so it
 * raises no events.
 */
package cn.weipass.pos.sdk.impl;

import android.util.Log;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.Printer;

import java.util.ArrayList;
import java.util.List;

class PrinterImpl implements Printer {
	private final List<String> printed = new ArrayList<String>();
	private OnEventListener listener;

	@Override
	public void setOnEventListener(OnEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void printText(String text, FontFamily family, FontSize size, FontStyle style, IPrint.Gravity gravity) {
		printed.add(text);
		Log.i("Printer", text);
	}
}
