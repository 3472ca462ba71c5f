/*
 * Covers MainActivity as the splash screen. On a first start it downloads the city list from the
 * server and, after the looper is idled 2 s, opens registration. With a stored user, it restores
 * an ongoing order into the app status and into OrderStateService before opening the map. A logout
 * intent makes it finish without starting anything.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;

import net.dorlevik.toolkit.FileUtil;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.service.OrderStateService;
import net.dorlevik.zhzx.utils.preferences.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final EasyApplication app = (EasyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void firstStartDownloadsCityListAndOpensRegister() throws Exception {
		TestServer.start();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The download is written to citylistfile.eg in the Dadi folder, and the file's length is
		// polled for up to 100 rounds of 50 ms.
		File list = new File(FileUtil.getFolder("Dadi"), "citylistfile.eg");
		for (int i = 0; i < 100 && list.length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("city list downloaded from the server setting", list.length() > 0);
		// Nothing is started before the delayed hand-off runs.
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void registeredStartRestoresOngoingOrderAndOpensMap() throws Exception {
		TestServer.start();
		UserInfo user = new UserInfo();
		user.setTelephone("13800000000");
		UserInfoManager.getInstance().insert(user);
		// Both a user row and a client id are stored before the splash starts.
		Preferences.setClientId(app, "c1");
		Order order = new Order();
		order.setOrderid("1001");
		// The stored state is the DISPATCHED ordinal, which the splash turns into CAR_BIDDED.
		order.setState(OrderStatus.DISPATCHED.ordinal());
		OrderManager.getInstance().insert(order);

		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(AppStatus.CAR_BIDDED, app.status);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(OrderStateService.class.getName(), service.getComponent().getClassName());
		// The restored order id reaches the service under the "dorlevik" extra.
		assertEquals("1001", service.getStringExtra("dorlevik"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(BaiduMapActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void logoutEnds() throws Exception {
		TestServer.start();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("logout", true)).setup();
		// With the logout extra, the splash finishes during setup, and even idling past the delay
		// starts no activity.
		assertTrue(c.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
