package net.dorlevik.zhzx.iflyvoice;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * 听写参数：普通话，结果为json
 */
public class SpeechRecognizerIniter {

	/**
	 * Sets the recognizer to Mandarin Chinese with JSON results and returns the same object so the
	 * call can be chained.
	 */
	public static SpeechRecognizer setParam(SpeechRecognizer mIat) {
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		return mIat;
	}
}
