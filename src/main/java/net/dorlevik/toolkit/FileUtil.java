/*
 * Builds a folder of the given name under the external storage root, creates any missing parent
 * directories, and returns it.
 */
package net.dorlevik.toolkit;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * 存储卡上的目录，不存在则创建
	 */
	public static File getFolder(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), name);
		folder.mkdirs();
		return folder;
	}
}
