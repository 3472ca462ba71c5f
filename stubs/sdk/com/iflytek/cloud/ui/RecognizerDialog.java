/*
 * Stand-in for the iFlytek speech SDK (the microphone and the cloud recognizer): what the user types
 * in RecognizerDialog is taken as what was said. Written from the app's calls only.
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * show() opens a plain dialog: a text field (android.R.id.edit) and OK. On OK the typed text is
 * handed to the listener as the service does: one result holding the text (isLast false), then a
 * last result holding the closing punctuation (isLast true). OK on an empty field is an error.
 */
public class RecognizerDialog {

	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		this.context = context;
		SpeechRecognizer.reportInit(initListener);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText edit = new EditText(context);
		edit.setId(android.R.id.edit);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						heard(edit.getText().toString().trim());
					}
				}).create();
		dialog.show();
	}

	private void heard(String text) {
		if (listener == null) {
			return;
		}
		if (text.length() == 0) {
			listener.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "没有听到说话"));
			return;
		}
		listener.onResult(new RecognizerResult(result(1, false, text)), false);
		listener.onResult(new RecognizerResult(result(2, true, "。")), true);
	}

	private static String result(int sn, boolean last, String word) {
		try {
			JSONArray cw = new JSONArray().put(new JSONObject().put("w", word));
			JSONArray ws = new JSONArray().put(new JSONObject().put("cw", cw));
			return new JSONObject().put("sn", sn).put("ls", last).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
