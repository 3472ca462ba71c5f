/*
 * Process-wide setup and shared state. At start it sets up crash reporting, forces the Simplified
 * Chinese locale, initialises the Baidu map SDK, the database helper and the iFlytek speech
 * utility, loads the default preferences, and registers a receiver for connectivity changes. The
 * status, city and first-run values are exposed for other code to read and write.
 */
package net.dorlevik.zhzx;

import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.broadcast.ConnectionChangeReceiver;
import net.dorlevik.zhzx.database.DataBaseOpenHelper;

public class EasyApplication extends Application implements Thread.UncaughtExceptionHandler {

	private SharedPreferences mPrefs;
	private String city;
	/**
	 * Starts true in every new process; only isFirst(boolean) changes it.
	 */
	private boolean isFirst = true;
	private static String action = "android.net.conn.CONNECTIVITY_CHANGE";
	private ConnectionChangeReceiver listener;
	/**
	 * Shared progress value written by screens, such as APPOINTMENT_READY after a booking and
	 * CANCELD after a cancel.
	 */
	public AppStatus status = AppStatus.DEFAULT;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// on un-handle exception  Bugly
		CrashReport.initCrashReport(getBaseContext(), "YOUR_BUGLY_APP_ID", false);
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Forces Simplified Chinese on the shared Resources before the SDKs start, whatever the
		// device language.
		config.locale = Locale.SIMPLIFIED_CHINESE;
		resources.updateConfiguration(config, dm);
		SDKInitializer.initialize(this);
		DataBaseOpenHelper.init(this);
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		listener = new ConnectionChangeReceiver();
		registerConnecteListener();
	}

	private void registerConnecteListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		filter.setPriority(5000);
		registerReceiver(listener, filter);
	}

	/**
	 * Android throws IllegalArgumentException for a receiver that is not registered, so call this
	 * at most once for the single registration made in onCreate.
	 */
	public void unRegisterConnectedListener() {
		unregisterReceiver(listener);
	}

	public void isFirst(boolean isFrist) {
		this.isFirst = isFrist;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}
	
	public SharedPreferences getmPrefs() {
		return mPrefs;
	}

	public String getUserId_2() {
		return null;
	}
}
