/*
 * Reports whether a network connection is up, and reads the version line of the local city list
 * file into a shared static CityVersions.
 */
package net.dorlevik.zhzx.utils.city;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import net.dorlevik.toolkit.FileUtil;

/**
 * 城市列表及其版本。列表文件 Dadi/citylistfile.eg（UTF-8）：第一行是版本号，其后每行一个城市
 */
public class VersionUpdate {

	private static final String FILE_NAME = "citylistfile.eg";

	private static VersionUpdate instance = new VersionUpdate();

	/**
	 * 本地城市列表；没有文件时版本为 "0"
	 */
	public static CityVersions cityVersions = new CityVersions();

	public static VersionUpdate getInstance() {
		return instance;
	}

	/**
	 * 是否检查城市列表的更新：有网络连接时检查
	 */
	public boolean checkU(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as no connection.
		return info != null && info.isConnected();
	}

	/**
	 * 重新读取本地城市列表的版本
	 */
	public void getCityList(boolean reload) {
		// A fresh object is filled and then swapped in whole, so readers of cityVersions see
		// either the old version or the new one. A missing file, an empty file or a failed read
		// resets the version to "0".
		CityVersions cv = new CityVersions();
		File file = new File(FileUtil.getFolder("Dadi"), FILE_NAME);
		if (file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line = reader.readLine();
				if (line != null) {
					cv.version = line.trim();
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		cityVersions = cv;
	}

	public static class CityVersions {
		private String version = "0";

		public String getVersion() {
			return version;
		}
	}
}
