/*
 * Cancels a dispatched order from two screens, then checks the stored state, the server's state
 * text and the app status. open starts a screen with the order in the "order" extra, and stored
 * reads the order's state back through OrderManager. A reason confirmed on the reason screen
 * stores 7 and goes back to the map. In the tip dialog, sure stores 9, close changes nothing, and
 * a repeated cancel shows the failure toast and leaves the dialog open.
 */
package net.dorlevik.zhzx;

import static net.dorlevik.zhzx.Trips.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.view.View;

import net.dorlevik.zhzx.beans.*;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.database.manager.*;

@RunWith(RobolectricTestRunner.class)
public class CancelTest {

	private final EasyApplication app = (EasyApplication) RuntimeEnvironment.getApplication();

	private <T extends BaseActivity> T open(Class<T> screen, Order order) {
		return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("order", order)).setup().get();
	}

	private static int stored(Order order) {
		return OrderManager.getInstance().queryByOrderId(order.getOrderid()).getState();
	}

	@Test
	public void reasonConfirmedCancelsTheOrder() throws Exception {
		TestServer.start();
		Order order = dispatched();
		OrderCancalReason r = open(OrderCancalReason.class, order);
		r.findViewById(R.id.cancle_reason_two).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.make_sure).performClick();
		assertTrue(r.isFinishing());
		assertEquals(BaiduMapActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		// until from Trips returns whether the condition came true, so it is wrapped in
		// assertTrue.
		assertTrue(until(() -> stored(order) == 7));
		// The server's state text starts with the state number followed by "&". It reads 9 after a
		// cancel, while 3 is left after the dialog is only closed.
		assertTrue(state(order.getOrderid()).startsWith("9&"));
		assertEquals(AppStatus.CANCELD, app.status);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tipDialogSureCancelsCloseOnlyCloses() throws Exception {
		TestServer.start();
		Order order = dispatched();
		CancelTipDialog kept = open(CancelTipDialog.class, order);
		kept.findViewById(R.id.close).performClick();
		assertTrue(kept.isFinishing());
		assertTrue(state(order.getOrderid()).startsWith("3&"));

		CancelTipDialog sure = open(CancelTipDialog.class, order);
		sure.findViewById(R.id.make_sure).performClick();
		assertTrue(until(sure::isFinishing));
		assertTrue(state(order.getOrderid()).startsWith("9&"));
		assertEquals(9, stored(order));
		assertEquals(AppStatus.CANCELD, app.status);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

		CancelTipDialog again = open(CancelTipDialog.class, order);
		again.findViewById(R.id.make_sure).performClick();
		// A second cancel of an order that is already cancelled fails, and the dialog does not
		// finish.
		assertTrue(until(() -> "取消订单失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
	}
}
