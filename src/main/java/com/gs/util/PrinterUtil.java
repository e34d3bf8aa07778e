/*
 * Prints a receipt on a Weipos terminal through static state shared by all callers. print() saves
 * the text and builds the dialog once. If no printer is open, it starts SDK init and finishes the
 * activity without printing. onInitOk then opens the printer in the background, so a later call
 * takes the other branch: it registers an event listener and prints. printData reads the copy
 * count stored under "FENSHU", shows a progress dialog and prints that many copies.
 * destroyWeiposImpl() releases the SDK.
 */
package com.gs.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.TextView;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.gs.view.MyDialog;
import com.alnevio.sj.activity.R;

public class PrinterUtil {

	static Button cannel, retry;
	static TextView title;
	public static boolean isConnectPrinter = false;
	static Printer printer = null;
	static MyDialog dialog = null;
	static ProgressDialog pd = null;
	/**
	 * Holds the latest text so a paper-restored event reprints the current receipt, not the one
	 * from when the listener was set.
	 */
	static StringBuffer mBuffer = null;

	public static void initDialog(Activity context) {
		dialog = MyDialog.createDialog(context, R.layout.is__delete);
		cannel = (Button) dialog.findViewById(R.id.pay_cannel);
		retry = (Button) dialog.findViewById(R.id.pay_yes);
		title = (TextView) dialog.findViewById(R.id.tv_payment);
	}

	public static void initPrinter(final Activity context) {
		// 初始化sdk，在整个App生命周期中只需要进行一次
		WeiposImpl.as().init(context, new Weipos.OnInitListener() {
			@Override
			public void onInitOk() {
				// printer is set only here, once the SDK reports success; a failed init leaves it
				// null, so every print() keeps taking the init branch.
				printer = WeiposImpl.as().openPrinter();
			}

			@Override
			public void onError(String message) {
			}

			@Override
			public void onDestroy() {
			}
		});
	}

	public static void destroyWeiposImpl() {
		WeiposImpl.as().destroy();
	}

	public static void print(final Activity context, StringBuffer printStr) {
		mBuffer = printStr;
		if (dialog == null) {
			initDialog(context);
		}
		if (printer == null) {
			initPrinter(context);
			// The activity closes and this receipt is not printed; only a later print() call,
			// after init succeeds, prints.
			context.finish();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {

			// Each call replaces the printer's listener with one bound to this activity.
			printer.setOnEventListener(new IPrint.OnEventListener() {
				@Override
				public void onEvent(int what, String info) {
					// Only event 5 acts: all copies of mBuffer print again, so a paper-out partway
					// through can repeat copies already printed.
					if (what == 1) {
						// 打印的内容被清空
					} else if (what == 3) {
						// 没有安装字库。
					} else if (what == 4) {
						// 缺纸。
					} else if (what == 5) {
						// 有纸。
						printData(context, mBuffer);
					}
				}
			});
			printData(context, mBuffer);
		}
	}

	static void printData(Activity context, StringBuffer printStr) {
		if (!"".equals(UtilTool.getString(context, "FENSHU"))) {
			// An empty setting finishes the activity instead. Text that is not a number makes
			// parseInt throw.
			int fen = Integer
					.parseInt(UtilTool.getString(context, "FENSHU"));
			// Rebuilt when the calling activity changes, so it never shows on a finished one.
			if (pd == null || pd.getOwnerActivity() != context) {
				pd = new ProgressDialog(context);
				pd.setOwnerActivity(context);
			}
			pd.setMessage("接单成功!正在打印小票...");
			pd.show();
			// The count sets the copies, e.g. "2" prints the text twice; zero or a negative count
			// prints nothing but still shows the dialog.
			for (int f = 0; f < fen; f++) {
				printer.printText(printStr.toString(), Printer.FontFamily.SONG,
						Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL,
						IPrint.Gravity.LEFT);
			}
		} else {
			context.finish();
		}
	}
}
