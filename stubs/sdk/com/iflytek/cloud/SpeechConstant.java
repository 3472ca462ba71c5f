/*
 * Stand-in for the iFlytek speech SDK (the microphone and the cloud recognizer): what the user types
 * in RecognizerDialog is taken as what was said. Written from the app's calls only.
 */
package com.iflytek.cloud;

public class SpeechConstant {

	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	public static final String RESULT_TYPE = "result_type";
}
