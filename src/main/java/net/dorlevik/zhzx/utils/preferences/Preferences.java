package net.dorlevik.zhzx.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings. The clientId is given by the server at registration and sent
 * with every request after it.
 */
public class Preferences {

	private static final String CLIENT_ID = "clientId";

	public static String getClientId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(CLIENT_ID, "");
	}

	public static void setClientId(Context context, String clientId) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(CLIENT_ID, clientId);
		editor.commit();
	}
}
