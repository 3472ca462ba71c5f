/*
 * Sends a form-encoded POST to the configured server plus an action path, and wraps the trimmed
 * response text in a RequestResult. The caller supplies the action and the fields.
 * performWEBSERVICEOneRow blocks on the network, so it must run off the main thread.
 */
package net.dorlevik.zhzx.utils.connurl;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.dorlevik.toolkit.Logger;
import net.dorlevik.zhzx.utils.communication.RequestResult;

public class HttpClientUtil {

	private static Logger logger = Logger.get(HttpClientUtil.class);

	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:48080/";

	/**
	 * 服务器地址：默认设置中的 "server_url"
	 */
	public static String getServerUrl(Context context) {
		// The action is appended to this value as is, so a stored address must end with "/" as the
		// default does.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", DEFAULT_SERVER_URL);
	}

	/**
	 * 以表单POST参数到 服务器地址+action，返回去掉首尾空白的内容
	 */
	public static <T> RequestResult<T> performWEBSERVICEOneRow(String action, Map<String, String> params, Class<T> type, Context context)
			throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Example: a map of URL to "a b&c" yields the body "URL=a+b%26c".
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(getServerUrl(context) + action).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// On an HTTP error status getInputStream throws an IOException, which reaches the
			// caller with no result object.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			String text = new String(buf.toByteArray(), "UTF-8").trim();
			logger.i(action + " 返回: " + text);

			RequestResult<T> result = new RequestResult<T>();
			// The text is cast, not converted, so type must be String or one of its supertypes.
			// Any other type throws ClassCastException.
			result.setResult(type.cast(text));
			return result;
		} finally {
			conn.disconnect();
		}
	}
}
