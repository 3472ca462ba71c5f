/*
 * Stand-in for the iFlytek speech SDK (the microphone and the cloud recognizer): what the user types
 * in RecognizerDialog is taken as what was said. Written from the app's calls only.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	private SpeechRecognizer() {
	}

	/** The init result reaches the listener on the main thread, as the service answers later. */
	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		reportInit(listener);
		return new SpeechRecognizer();
	}

	/** Also used by ui.RecognizerDialog, which reports its own init. */
	public static void reportInit(final InitListener listener) {
		if (listener == null) {
			return;
		}
		final int code = SpeechUtility.getUtility() != null ? ErrorCode.SUCCESS
				: ErrorCode.ERROR_NOT_INIT;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(code);
			}
		});
	}

	/** No session is ever open, so no parameter is ever used. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/** No session is ever open: the app listens through RecognizerDialog. */
	public void cancel() {
	}

	public boolean destroy() {
		return true;
	}
}
