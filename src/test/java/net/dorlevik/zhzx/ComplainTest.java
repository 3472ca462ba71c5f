/*
 * Opens the complaint screen from a completed order's screen, passing the order id. It then checks
 * the 50-character counter, the refusal of blank, overlong and no-user input, a successful send, a
 * send with no server reply, and a send the server refuses. submit resets the toasts, types the
 * content and clicks send. It runs the main looper while the latest dialog is showing, then
 * returns the latest toast, so a toast left from an earlier send can't pass.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.UserInfoManager;

@RunWith(RobolectricTestRunner.class)
public class ComplainTest {

	private ComplainActivity screen;

	@Test
	public void complaintCountedCheckedAndSent() throws Exception {
		TestServer.start();
		Order order = new Order();
		order.setOrderid("1001");
		order.setState(OrderStatus.COMPLATED.ordinal());
		order.setPickupPlace("北京站");
		order.setDestn("北京西站");
		order.setLat("39.9022");
		order.setLon("116.4212");
		order.setDestnLat("39.8936");
		order.setDestnLon("116.3159");
		Intent intent = new Intent().putExtra("order", order);
		OrderCanceledOrCompletedActivity done = Robolectric
				.buildActivity(OrderCanceledOrCompletedActivity.class, intent).setup().get();
		done.findViewById(R.id.complain_tv).performClick();
		Intent start = shadowOf(done).getNextStartedActivity();
		assertEquals("1001", start.getStringExtra("orderId"));
		screen = Robolectric.buildActivity(ComplainActivity.class, start).setup().get();
		StaticValues.context = screen; // the splash sets it in the app

		assertEquals("0/50", type(""));
		assertEquals("4/50", type("司机绕路"));
		// Typing 51 characters shows 50/50 on the counter.
		assertEquals("50/50", type(repeat(51)));
		assertEquals("0/50", type(""));

		// A null toast means blank text was dropped without any message.
		assertNull("blank ignored", submit("   "));
		assertEquals("投诉内容不能超过50个字", submit(repeat(51)));
		// No user row is stored yet, so even valid content is refused.
		assertEquals("没有用户信息，请先注册", submit(repeat(50)));

		UserInfo user = new UserInfo();
		user.setTelephone("13800000000");
		UserInfoManager.getInstance().insert(user);
		// Once a user is stored the same content is accepted, and the field and counter are
		// cleared.
		assertEquals("投诉已提交，感谢您的反馈", submit("司机绕路"));
		assertEquals("", complaint().getText().toString());
		assertEquals("0/50", counter());
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("server_url", "http://127.0.0.1:1/").commit();
		assertEquals("no reply: not the earlier success", "投诉提交失败，请稍后再试", submit("司机绕路"));
		// The server is started again so that the last send gets an answer.
		TestServer.start();
		// the content goes unencoded: the stand-in reads an empty one and refuses it
		assertEquals("投诉提交失败，请稍后再试", submit("&"));
	}

	private String submit(String content) throws Exception {
		ShadowToast.reset();
		complaint().setText(content);
		screen.findViewById(R.id.complain_sure).performClick();
		// The loop runs at most 100 rounds of 50 ms, about 5 s, while the progress dialog shows.
		for (int i = 0; i < 100 && sending(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean sending() {
		// The latest dialog is taken as the send's progress dialog. If there is none, or it is
		// hidden, the send has ended.
		Dialog progress = ShadowDialog.getLatestDialog();
		return progress != null && progress.isShowing();
	}

	private String type(String content) {
		complaint().setText(content);
		return counter();
	}

	private EditText complaint() {
		return (EditText) screen.findViewById(R.id.complin_code_edit);
	}

	private String counter() {
		return ((TextView) screen.findViewById(R.id.fb_content_length)).getText().toString();
	}

	private static String repeat(int n) {
		// A string of n NUL characters with each one replaced gives n copies of 诉.
		return new String(new char[n]).replace('\0', '诉');
	}
}
