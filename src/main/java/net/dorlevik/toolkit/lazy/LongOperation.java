/*
 * Splits a caller's Excution across threads: longExcute runs on the AsyncTask background thread,
 * then uiUpdate runs on the UI thread. An optional progress dialog is shown before the work and
 * dismissed after it. The String params are ignored.
 */
package net.dorlevik.toolkit.lazy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import net.dorlevik.zhzx.R;

/**
 * 后台执行耗时操作（longExcute），完成后在界面线程更新（uiUpdate）
 */
public class LongOperation extends AsyncTask<String, Void, Void> {

	public interface Excution {
		void longExcute();

		void uiUpdate();
	}

	private Context context;
	private Excution excution;
	private boolean showDialog = true;
	private ProgressDialog dialog;

	public LongOperation(Context context, Excution excution) {
		this.context = context;
		this.excution = excution;
	}

	/**
	 * Returns this so calls chain, as in new LongOperation(ctx,
	 * ex).setShowDialog(false).execute(). It must come before execute, because onPreExecute reads
	 * the flag.
	 */
	public LongOperation setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
		return this;
	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			dialog = ProgressDialog.show(context, null, context.getString(R.string.loadinginfo));
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		excution.longExcute();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// dialog stays null when no dialog was shown, and isShowing skips one that is already
		// closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		excution.uiUpdate();
	}
}
