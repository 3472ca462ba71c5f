/*
 * Stand-in for the iFlytek speech SDK (the microphone and the cloud recognizer): what the user types
 * in RecognizerDialog is taken as what was said. Written from the app's calls only.
 */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;
	/** SpeechUtility.createUtility was not called before the recognizer was made. */
	public static final int ERROR_NOT_INIT = 21001;
	/** Nothing was said (the text field was left empty). */
	public static final int ERROR_NO_SPEECH = 10118;
}
