/* Stand-in for the Weipos POS SDK's print device (the SDK is not served by any registry): alignment and the device's event listener. */
package cn.weipass.pos.sdk;

public interface IPrint {
	void setOnEventListener(OnEventListener listener);

	enum Gravity {
		LEFT
	}

	interface OnEventListener {
		void onEvent(int what, String info);
	}
}
