package net.dorlevik.zhzx;

import java.net.ServerSocket;

import org.robolectric.RuntimeEnvironment;

import taxiserver.TaxiServer;
import android.preference.PreferenceManager;

/**
 * The taxi server stand-in for tests: started once on a free port, and the app's "server_url"
 * setting pointed at it (each test gets a fresh application, so call this in every test).
 */
public final class TestServer {

	private static TaxiServer server;
	private static String url;

	public static synchronized TaxiServer start() throws Exception {
		if (server == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			server = TaxiServer.start(port);
			url = "http://127.0.0.1:" + port + "/";
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_url", url).commit();
		return server;
	}
}
