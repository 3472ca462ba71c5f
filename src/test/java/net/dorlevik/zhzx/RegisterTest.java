/*
 * Tests registration and the request layer. The first test types a phone number, asks for an SMS
 * code and reads that code from the test server. It then fails once with a wrong code and
 * registers with the right one, after which the user, customer id and client id are stored and the
 * map opens. The second test checks that the DES round trip gives lowercase hex and then the
 * original text, and that the server answers "-1" to the code request. It also checks that an
 * unreachable server URL makes the request throw IOException.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import taxiserver.TaxiServer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;
import net.dorlevik.zhzx.utils.encrypt.Encrypt;
import net.dorlevik.zhzx.utils.preferences.Preferences;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * JUnit builds a new test instance for each test method, so this field matches each test's own
	 * application.
	 */
	private final EasyApplication app = (EasyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void registersWithSmsCodeThenOpensMap() throws Exception {
		TaxiServer server = TestServer.start();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText phone = reg.findViewById(R.id.register_phone_edit);
		EditText code = reg.findViewById(R.id.register_authcode_edit);

		phone.setText("2391234567");
		reg.findViewById(R.id.register_code_get).performClick();
		// A number starting with 2 is refused at once with a toast, so a plain click is enough
		// here and no wait is needed.
		assertEquals(reg.getString(R.string.edit_input_digit), ShadowToast.getTextOfLatestToast());

		phone.setText("13912345678");
		click(reg, R.id.register_code_get);
		assertEquals(reg.getString(R.string.reg_code_codewait), ShadowToast.getTextOfLatestToast());
		String sms = server.smsCode("13912345678");

		// Picks a code that is sure to differ from the real one.
		code.setText("0000".equals(sms) ? "1111" : "0000");
		click(reg, R.id.register_confirm);
		assertEquals(reg.getString(R.string.reg_code_codeerror), ShadowToast.getTextOfLatestToast());
		// A refused code stores no user.
		assertNull(UserInfoManager.getInstance().queryOnly());

		code.setText(sms);
		click(reg, R.id.register_confirm);
		UserInfo user = UserInfoManager.getInstance().queryOnly();
		assertEquals("13912345678", user.getTelephone());
		assertFalse(user.getCustomerId().isEmpty());
		assertFalse(Preferences.getClientId(app).isEmpty());
		assertEquals(BaiduMapActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void requestProtocol() throws Exception {
		String text = "msgId=11&pickupPlace=北京站&lat=39.9";
		String cipher = Encrypt.encryptDes(text);
		assertTrue(cipher.matches("[0-9a-f]+"));
		assertEquals(text, Encrypt.decryptDes(cipher));

		TestServer.start();
		Map<String, String> map = new HashMap<String, String>();
		map.put("URL", ConnUrl.msgCode("12345"));
		// The server answers "-1" to this code request.
		assertEquals("-1", HttpClientUtil.performWEBSERVICEOneRow(Parameters.actiontype.TEXTREGISTER,
				map, String.class, app).getResult());

		int port;
		// Binding port 0 and then closing the socket gives a port with nothing listening on it, so
		// the request cannot connect.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// commit writes synchronously, so the next request already reads the new server_url.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("server_url", "http://127.0.0.1:" + port + "/").commit();
		try {
			HttpClientUtil.performWEBSERVICEOneRow(Parameters.actiontype.TEXTREGISTER, map, String.class, app);
			fail("an unreachable server must throw");
		} catch (IOException expected) {
		}
	}

	/** Clicks and waits (bounded) for the background request's toast. */
	private static void click(RegisterActivity reg, int id) throws InterruptedException {
		// Waits at most 200 rounds of 50 ms, about 10 s, for the toast count to grow past its
		// count from before the click; the assert fails if no toast came.
		int toasts = ShadowToast.shownToastCount();
		reg.findViewById(id).performClick();
		for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(ShadowToast.shownToastCount() > toasts);
	}
}
