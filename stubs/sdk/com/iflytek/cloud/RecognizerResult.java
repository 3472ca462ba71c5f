/*
 * Stand-in for the iFlytek speech SDK (the microphone and the cloud recognizer): what the user types
 * in RecognizerDialog is taken as what was said. Written from the app's calls only.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	/** One result in the service's JSON form: {"sn":1,"ls":false,"ws":[{"cw":[{"w":"..."}]}]}. */
	public String getResultString() {
		return resultString;
	}
}
