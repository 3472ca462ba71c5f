/*
 * Static wrappers that read a view's visibility, show the view, or hide it with GONE so that it
 * also gives up its layout space.
 */
package net.dorlevik.zhzx.utils.datetimepicker.util;

import android.view.View;

/**
 * 控件的显示与隐藏
 */
public class ViewUtil {

	public static int getViewVisibility(View view) {
		return view.getVisibility();
	}

	public static void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void hideView(View view) {
		view.setVisibility(View.GONE);
	}
}
