/*
 * Stand-in for the iFlytek text-to-speech engine (the SDK is not served by any registry; speech is
 * a device). It holds its parameters and the texts it was asked to speak, and reports each text as
 * spoken to the listener.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final List<String> spoken = new ArrayList<String>();

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public void startSpeaking(String text, SynthesizerListener listener) {
		spoken.add(text);
		if (listener != null) {
			// Nothing is played in this stub: begin and completion come at once, on the caller's
			// thread, with no progress callbacks.
			listener.onSpeakBegin();
			listener.onCompleted(null);
		}
	}
}
