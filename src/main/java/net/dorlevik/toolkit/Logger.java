/*
 * Writes info-level Android log lines tagged with the simple name of a class.
 */
package net.dorlevik.toolkit;

import android.util.Log;

/**
 * 以类名为标签写日志
 */
public class Logger {

	private String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	/**
	 * Each call builds a new Logger; no instances are cached.
	 */
	public static Logger get(Class<?> clazz) {
		return new Logger(clazz.getSimpleName());
	}

	public void i(String msg) {
		Log.i(tag, msg);
	}
}
