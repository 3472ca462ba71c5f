/*
 * Checks two order rules without a server. OrderTask.verify refuses an order until location, time,
 * start and destination are all present, and each refusal shows one toast naming the first missing
 * item. OrderTaxiUtil.setDataToTaxi maps an "&"-split dispatch answer onto an OrderTaxi field by
 * field. The verify calls share one Appointment that is filled in step by step, so their order
 * matters: each assertion expects the toast for the next gap.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.dorlevik.zhzx.beans.Appointment;
import net.dorlevik.zhzx.beans.OrderTaxi;
import net.dorlevik.zhzx.beans.Origin;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.utils.asynctask.OrderTask;
import net.dorlevik.zhzx.utils.beanutil.OrderTaxiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.model.LatLng;

@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

	@Test
	public void verifyRefusesWithTheMissingItemsMessage() {
		OrderTask task = new OrderTask(RuntimeEnvironment.getApplication());
		LatLng centre = new LatLng(39.915, 116.404);
		Origin origin = new Origin();
		Terminal terminal = CallTaxiTest.terminal("北京站", 39.9097, 116.4338);
		Appointment booking = new Appointment();
		// A null current position is refused first, before the status or any other argument is
		// looked at.
		assertFalse(task.verify(null, AppStatus.NORMAL_TERMINAL_CHOSED, booking, terminal, origin));
		assertEquals("暂时无法定位，请稍后再试", ShadowToast.getTextOfLatestToast());
		// For a normal order, an empty Terminal counts as having no destination.
		assertFalse(task.verify(centre, AppStatus.NORMAL_READY, booking, new Terminal(), origin));
		assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
		// For an appointment, the booking's own fields are checked in the order time, start, end;
		// the terminal argument is null here.
		assertFalse(task.verify(centre, AppStatus.APPOINTMENT_READY, booking, null, origin));
		assertEquals("请选择用车时间", ShadowToast.getTextOfLatestToast());
		booking.setDetailTime(System.currentTimeMillis());
		assertFalse(task.verify(centre, AppStatus.APPOINTMENT_READY, booking, null, origin));
		assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
		booking.setPointStart(centre);
		assertFalse(task.verify(centre, AppStatus.APPOINTMENT_READY, booking, null, origin));
		assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
		booking.setPointEnd(centre);
		assertTrue(task.verify(centre, AppStatus.APPOINTMENT_READY, booking, null, origin));
		// Passing checks show no toast, so the count stays at the five refusals above.
		assertTrue(task.verify(centre, AppStatus.NORMAL_READY, booking, terminal, origin));
		assertEquals(5, ShadowToast.shownToastCount());
	}

	@Test
	public void dispatchedAnswerGivesTheTaxi() {
		// The fields after the first go into the taxi in order: plate, driver name, identity,
		// company, car phone, driver phone and level.
		OrderTaxi taxi = OrderTaxiUtil.setDataToTaxi(
				"3&京B10001T&张建国&110001&顺达出租汽车公司&13900010001&13800010001&5".split("&"));
		assertEquals("京B10001T", taxi.getLicenseNumber());
		assertEquals("张建国", taxi.getDriverName());
		assertEquals("110001", taxi.getIdentity());
		assertEquals("顺达出租汽车公司", taxi.getCompanyName());
		assertEquals("13900010001", taxi.getCarPhone());
		assertEquals("13800010001", taxi.getDriverPhone());
		assertEquals(5, taxi.getLevel());
		// A three-field answer does not throw, and the fields it lacks keep their defaults: a null
		// phone and level 0.
		OrderTaxi cut = OrderTaxiUtil.setDataToTaxi("3&京B10001T&张建国".split("&"));
		assertNull(cut.getDriverPhone());
		assertEquals(0, cut.getLevel());
	}
}
