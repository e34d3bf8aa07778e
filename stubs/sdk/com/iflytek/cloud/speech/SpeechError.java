/* Stand-in for the iFlytek speech SDK's error type (the SDK is not served by any registry). */
package com.iflytek.cloud.speech;

public class SpeechError {
	private final int code;

	public SpeechError(int code) {
		this.code = code;
	}
}
