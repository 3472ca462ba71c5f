/*
 * Robolectric tests for two behaviours: the GPS prompt screen, whose button opens the system
 * location settings and closes the screen, and the handling of connectivity broadcasts, which
 * keeps the shared static StaticValues.isNetConnected flag in step with the active network. The
 * connectivity test swaps the active network on the shadowed ConnectivityManager, fires
 * CONNECTIVITY_ACTION and drains the main looper before each check.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

@RunWith(RobolectricTestRunner.class)
public class GpsAndConnectivityTest {

	/**
	 * The Robolectric application serves as the context for sending broadcasts and fetching system
	 * services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void gpsPromptOpensLocationSettings() {
		GPSActivity gps = Robolectric.buildActivity(GPSActivity.class,
				new Intent(app, GPSActivity.class)).setup().get();
		// A single click must both start the location-settings action and finish the prompt.
		gps.findViewById(R.id.set_gps).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(gps).getNextStartedActivity().getAction());
		assertTrue(gps.isFinishing());
	}

	@Test
	public void connectivityBroadcastSetsFlag() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					NetworkInfo.State.DISCONNECTED));
			broadcast();
			assertFalse(StaticValues.isNetConnected);
			// With no active network at all, the flag must still end up false.
			shadowOf(cm).setActiveNetworkInfo(null);
			// The flag is forced back to true first, so the next assertion shows that the
			// broadcast cleared it rather than leaving the earlier false in place.
			StaticValues.isNetConnected = true;
			broadcast();
			assertFalse(StaticValues.isNetConnected);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					NetworkInfo.State.CONNECTED));
			broadcast();
			assertTrue(StaticValues.isNetConnected);
		} finally {
			// The flag is static, so it is reset even when an assertion fails, and later tests
			// then start from a connected state.
			StaticValues.isNetConnected = true;
		}
	}

	private void broadcast() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcast delivery is queued on the main looper, so the looper is idled before any
		// assertion reads the flag.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
