/*
 * Stores the passenger's Order objects in the orders table and reads them back. toValues and
 * fromCursor map the same seventeen columns both ways, and fromCursor also fills the row id.
 * Updates go by orderid rather than row id, and a lookup by orderid takes the newest matching row.
 * queryOnGoingCommonOrder joins order_more to tell bookings from immediate orders, so it depends
 * on OrderMoreManager rows carrying the same orderid.
 */
package net.dorlevik.zhzx.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.DataBaseOpenHelper;

/**
 * The passenger's orders in the local database.
 */
public class OrderManager {

	private static OrderManager instance;

	private OrderManager() {
	}

	public static OrderManager getInstance() {
		if (instance == null) {
			instance = new OrderManager();
		}
		return instance;
	}

	private SQLiteDatabase getDb() {
		return DataBaseOpenHelper.getInstance().getWritableDatabase();
	}

	/**
	 * Stores the order and sets its id to the new row id.
	 */
	public void insert(Order order) {
		// SQLiteDatabase.insert returns -1 on failure, so the order's id becomes -1 in that case.
		order.setId(getDb().insert(DataBaseOpenHelper.TABLE_ORDERS, null, toValues(order)));
	}

	/**
	 * Writes the order over the row with its orderid.
	 *
	 * @return the number of rows written, or -1 when there was none
	 */
	public int update(Order order) {
		// Every row with this orderid is overwritten. _id is not among the values, so row ids stay
		// as they are.
		int rows = getDb().update(DataBaseOpenHelper.TABLE_ORDERS, toValues(order), "orderid = ?",
				new String[] { order.getOrderid() });
		// Zero rows becomes -1. For example, an update before the insert returns -1, never 0.
		return rows > 0 ? rows : -1;
	}

	public Order queryByOrderId(String orderid) {
		Cursor c = getDb().query(DataBaseOpenHelper.TABLE_ORDERS, null, "orderid = ?",
				new String[] { orderid }, null, null, "_id DESC", "1");
		try {
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The newest immediate (not booking) order whose car is dispatched or bidded, or whose
	 * passenger is on board; null when there is none.
	 */
	public Order queryOnGoingCommonOrder() {
		// The arguments are the ordinals 3, 2 and 4. The LEFT JOIN keeps orders with no order_more
		// row; their ordertype is NULL, so they count as immediate. An order with several
		// order_more rows would appear once per row, but LIMIT 1 keeps one.
		Cursor c = getDb().rawQuery("SELECT o.* FROM " + DataBaseOpenHelper.TABLE_ORDERS + " o"
				+ " LEFT JOIN " + DataBaseOpenHelper.TABLE_ORDER_MORE + " m ON m.orderid = o.orderid"
				+ " WHERE o.state IN (?, ?, ?) AND (m.ordertype IS NULL OR m.ordertype <> 1)"
				+ " ORDER BY o._id DESC LIMIT 1",
				new String[] { String.valueOf(OrderStatus.DISPATCHED.ordinal()),
						String.valueOf(OrderStatus.BIDDED.ordinal()),
						String.valueOf(OrderStatus.CUSTOMER_GOTON.ordinal()) });
		try {
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The customer's orders, newest first, skipping the first start ones and returning at
	 * most count.
	 */
	public List<Order> queryOrdersByLimit(String customerId, int start, int count) {
		List<Order> list = new ArrayList<Order>();
		// The limit string "start,count" is SQLite's offset,limit form. For example, start 20 and
		// count 10 give "20,10", the 21st to 30th newest orders; start 0 begins at the newest.
		Cursor c = getDb().query(DataBaseOpenHelper.TABLE_ORDERS, null, "customerId = ?",
				new String[] { customerId }, null, null, "_id DESC", start + "," + count);
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues toValues(Order order) {
		ContentValues values = new ContentValues();
		values.put("orderid", order.getOrderid());
		values.put("customerId", order.getCustomerId());
		values.put("name", order.getName());
		values.put("gender", order.getGender());
		values.put("callBackPhoneNumber", order.getCallBackPhoneNumber());
		values.put("pickupPlace", order.getPickupPlace());
		values.put("lat", order.getLat());
		values.put("lon", order.getLon());
		values.put("road", order.getRoad());
		values.put("mark", order.getMark());
		values.put("destn", order.getDestn());
		values.put("destnLat", order.getDestnLat());
		values.put("destnLon", order.getDestnLon());
		values.put("userCarTime", order.getUserCarTime());
		values.put("personNumber", order.getPersonNumber());
		values.put("state", order.getState());
		values.put("carno", order.getCarno());
		return values;
	}

	private Order fromCursor(Cursor c) {
		Order order = new Order();
		// Columns are looked up by name, so this also reads the o.* rows of the join, which keep
		// the orders column names.
		order.setId(c.getLong(c.getColumnIndex("_id")));
		order.setOrderid(c.getString(c.getColumnIndex("orderid")));
		order.setCustomerId(c.getString(c.getColumnIndex("customerId")));
		order.setName(c.getString(c.getColumnIndex("name")));
		order.setGender(c.getInt(c.getColumnIndex("gender")));
		order.setCallBackPhoneNumber(c.getString(c.getColumnIndex("callBackPhoneNumber")));
		order.setPickupPlace(c.getString(c.getColumnIndex("pickupPlace")));
		order.setLat(c.getString(c.getColumnIndex("lat")));
		order.setLon(c.getString(c.getColumnIndex("lon")));
		order.setRoad(c.getString(c.getColumnIndex("road")));
		order.setMark(c.getString(c.getColumnIndex("mark")));
		order.setDestn(c.getString(c.getColumnIndex("destn")));
		order.setDestnLat(c.getString(c.getColumnIndex("destnLat")));
		order.setDestnLon(c.getString(c.getColumnIndex("destnLon")));
		order.setUserCarTime(c.getString(c.getColumnIndex("userCarTime")));
		order.setPersonNumber(c.getInt(c.getColumnIndex("personNumber")));
		order.setState(c.getInt(c.getColumnIndex("state")));
		order.setCarno(c.getString(c.getColumnIndex("carno")));
		return order;
	}
}
