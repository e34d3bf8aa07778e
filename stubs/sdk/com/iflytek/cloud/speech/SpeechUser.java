/*
 * Stand-in for the iFlytek speech SDK's user login (the SDK is not served by any registry). A
 * device has no speech server here: login keeps the given parameters and reports completion.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
	private static final SpeechUser USER = new SpeechUser();
	private String params;

	public static SpeechUser getUser() {
		return USER;
	}

	public boolean login(Context context, String user, String pwd, String params, SpeechListener listener) {
		this.params = params;
		if (listener != null) {
			listener.onCompleted(null);
		}
		return true;
	}
}
