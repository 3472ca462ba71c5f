/*
 * Stand-in for the Umeng app-store update check: no update is ever found, so nothing is shown or
 * downloaded. No Maven Central artifact holds this class.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/** Checks for a newer version of the app: none is found. */
	public static void update(Context context) {
	}
}
