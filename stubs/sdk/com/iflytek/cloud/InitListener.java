/*
 * Stand-in for the iFlytek speech SDK (the microphone and the cloud recognizer): what the user types
 * in RecognizerDialog is taken as what was said. Written from the app's calls only.
 */
package com.iflytek.cloud;

public interface InitListener {

	/** code is ErrorCode.SUCCESS when the engine is ready. */
	void onInit(int code);
}
