/*
 * Stand-in for the Umeng app-store update check: no update is ever found, so nothing is shown or
 * downloaded. No Maven Central artifact holds this class.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** Nothing is downloaded, over Wi-Fi or not. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Checks for a newer version of the app: none is found. */
	public static void update(Context context) {
	}
}
