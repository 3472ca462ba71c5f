/*
 * Shows a short or long toast for the given text. Unlike DialogUtil, the text comes before the
 * context.
 */
package net.dorlevik.zhzx.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 按文字显示Toast
 */
public class ToastUtil {

	public static void showShortToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
