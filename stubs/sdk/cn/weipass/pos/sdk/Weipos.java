/* Stand-in for the Weipos POS SDK's entry point (the SDK is not served by any registry): set-up, the printer and tear-down. */
package cn.weipass.pos.sdk;

import android.content.Context;

public interface Weipos {
	void init(Context context, OnInitListener listener);

	Printer openPrinter();

	void destroy();

	interface OnInitListener {
		void onInitOk();

		void onError(String message);

		void onDestroy();
	}
}
