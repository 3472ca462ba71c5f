/*
 * Forwards each result from the speech recognizer dialog to a Handler as message 99, with the raw
 * result string under "result". Recognition errors are shown as a toast with the error
 * description.
 */
package net.dorlevik.zhzx.iflyvoice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

/**
 * 听写对话框监听：每个识别结果交给地图页的handler（PRINT_COLOR，键"result"）
 */
public class XunFeiRecognizerDialogListener implements RecognizerDialogListener {

	private static final int PRINT_COLOR = 99;
	private Context context;
	private Handler handler;

	public XunFeiRecognizerDialogListener(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onResult(RecognizerResult results, boolean isLast) {
		// The result string goes out unparsed and isLast is not passed on, so the receiver gets
		// one message per piece and must parse and join the pieces itself.
		Message msg = handler.obtainMessage(PRINT_COLOR);
		Bundle data = new Bundle();
		data.putString("result", results.getResultString());
		msg.setData(data);
		handler.sendMessage(msg);
	}

	@Override
	public void onError(SpeechError error) {
		Toast.makeText(context, error.getErrorDescription(), Toast.LENGTH_SHORT).show();
	}
}
