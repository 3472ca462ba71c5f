/*
 * Tests the database manager singletons: finding the single ongoing common order, paging a
 * customer's order history, storing home and company addresses by type, and updating rows that do
 * not exist. The order() helper inserts an Order and, only when a type is given, an OrderMore row
 * with that ordertype. This lets each test mix orders that have no OrderMore row with common (0)
 * and type-1 orders.
 */
package net.dorlevik.zhzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.OrderMore;
import net.dorlevik.zhzx.beans.SpecialAddress;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.database.manager.OrderMoreManager;
import net.dorlevik.zhzx.database.manager.SpecialManager;
import net.dorlevik.zhzx.database.manager.UserInfoManager;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

	private final OrderManager orders = OrderManager.getInstance();

	/**
	 * The state is stored as the OrderStatus ordinal. A null ordertype means no OrderMore row is
	 * written at all.
	 */
	private Order order(String orderid, String customerId, OrderStatus state, Integer ordertype) {
		Order o = new Order();
		o.setOrderid(orderid);
		o.setCustomerId(customerId);
		o.setState(state.ordinal());
		orders.insert(o);
		if (ordertype != null) {
			OrderMore more = new OrderMore();
			more.setOrderid(orderid);
			more.setOrdertype(ordertype);
			OrderMoreManager.getInstance().add(more);
		}
		return o;
	}

	@Test
	public void ongoingCommonOrderIsNewestActiveNonBooking() {
		// An empty table gives null, not an exception.
		assertNull(orders.queryOnGoingCommonOrder());
		order("1", "7", OrderStatus.DISPATCHED, 0);
		order("2", "7", OrderStatus.DISPATCHED, 1);
		order("3", "7", OrderStatus.COMPLATED, 0);
		order("4", "7", OrderStatus.WAITINGCARS, null);
		// Trace: 2 is excluded by its type 1, 3 is complete, and 4 (WAITINGCARS) is not chosen
		// although it is newer. That leaves 1.
		assertEquals("1", orders.queryOnGoingCommonOrder().getOrderid());
		order("5", "7", OrderStatus.BIDDED, null);
		// Order 5 has no OrderMore row but is still chosen as the newest, so a missing row alone
		// does not exclude an order. The exclusion of 4 comes from its WAITINGCARS state.
		assertEquals("5", orders.queryOnGoingCommonOrder().getOrderid());
		Order onBoard = order("6", "7", OrderStatus.CUSTOMER_GOTON, 0);
		assertEquals("6", orders.queryOnGoingCommonOrder().getOrderid());
		onBoard.setState(OrderStatus.FREEED.ordinal());
		// update returns the number of rows changed, here 1. Once 6 is freed, the query falls back
		// to 5.
		assertEquals(1, orders.update(onBoard));
		assertEquals("5", orders.queryOnGoingCommonOrder().getOrderid());
	}

	@Test
	public void ordersByLimitAreNewestFirstAndPaged() {
		order("1", "7", OrderStatus.COMPLATED, null);
		order("2", "8", OrderStatus.COMPLATED, null);
		order("3", "7", OrderStatus.FREEED, null);
		order("4", "7", OrderStatus.DISPATCHED, null);
		// Only orders 1, 3 and 4 belong to customer 7. Offset 0, limit 2 gives 4 then 3, newest
		// first, and offset 2 gives the remaining 1. Completed and freed orders are included.
		List<Order> page = orders.queryOrdersByLimit("7", 0, 2);
		assertEquals(2, page.size());
		assertEquals("4", page.get(0).getOrderid());
		assertEquals("3", page.get(1).getOrderid());
		page = orders.queryOrdersByLimit("7", 2, 2);
		assertEquals(1, page.size());
		assertEquals("1", page.get(0).getOrderid());
	}

	@Test
	public void homeAndCompanyByTypeAndMissingRowUpdates() {
		SpecialManager special = SpecialManager.getInstance();
		assertNull(special.queryByType(0));
		special.insertOrUpdate(address(0, "北京站"));
		special.insertOrUpdate(address(1, "国贸"));
		// A second insertOrUpdate with type 0 replaces the first address instead of adding a row.
		special.insertOrUpdate(address(0, "北京西站"));
		assertEquals("北京西站", special.queryByType(0).getAddressName());
		assertEquals("国贸", special.queryByType(1).getAddressName());

		Order missing = new Order();
		missing.setOrderid("404");
		// For a row that was never inserted, update returns -1, not 0. The user with id 99 below
		// shows the same rule.
		assertEquals(-1, orders.update(missing));
		UserInfo user = new UserInfo();
		user.setId(99);
		assertEquals(-1, UserInfoManager.getInstance().update(user));
	}

	private static SpecialAddress address(int type, String name) {
		SpecialAddress a = new SpecialAddress();
		a.setType(type);
		a.setAddressName(name);
		return a;
	}
}
