/* Stand-in for the iFlytek speech SDK's login listener (the SDK is not served by any registry). */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onEvent(int id, Bundle bundle);

	void onData(byte[] data);

	void onCompleted(SpeechError error);
}
