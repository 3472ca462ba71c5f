/*
 * Downloads a URL over HTTP into a file through one shared instance. The response body is copied
 * in 4096-byte chunks, and any existing file of that name is replaced.
 */
package net.dorlevik.toolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownLoader {

	private static HttpDownLoader instance = new HttpDownLoader();

	public static HttpDownLoader getInstance() {
		return instance;
	}

	/**
	 * 下载文件到 dir/fileName，已有的文件被覆盖
	 */
	public void downLoadFile(String url, String dir, String fileName) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both timeouts are 10 seconds; a connect or read that stalls longer surfaces to the
			// caller as an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			byte[] b = new byte[4096];
			int n;
			// read returns -1 at end of stream, and each pass writes only the n bytes just read,
			// so a short last chunk adds no stale bytes.
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			out.close();
			in.close();
		} finally {
			// This runs even when the copy throws, so the connection is released on every path.
			conn.disconnect();
		}
	}
}
