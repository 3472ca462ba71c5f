/*
 * Stand-in for the iFlytek speech SDK (the microphone and the cloud recognizer): what the user types
 * in RecognizerDialog is taken as what was said. Written from the app's calls only.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return getMessage();
	}
}
