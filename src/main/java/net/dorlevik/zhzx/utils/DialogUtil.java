/*
 * Shows toasts from string resources and keeps at most one progress dialog at a time, in a static
 * field shared by every screen.
 */
package net.dorlevik.zhzx.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：按字符串资源显示Toast，以及界面共用的进度框
 */
public class DialogUtil {
	private static ProgressDialog progressDialog;

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showProgress(Context context, String message) {
		// Closing the previous dialog first means a second call never leaves an earlier dialog on
		// screen with no reference left to close it.
		dismissProgress(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		// Back cannot close this dialog, so every showProgress needs a matching dismissProgress.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void dismissProgress(Context context) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
