/*
 * Records the car and driver for an order in order_taxi and looks up the latest one by orderid. It
 * uses the same lazy singleton and per-call getWritableDatabase pattern as the other managers, so
 * DataBaseOpenHelper.init must run first. Each insert appends a row, so after a second dispatch
 * for one order the earlier row stays, and queryByOrderId returns the newer one.
 */
package net.dorlevik.zhzx.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dorlevik.zhzx.beans.OrderTaxi;
import net.dorlevik.zhzx.database.DataBaseOpenHelper;

/**
 * The car and driver dispatched to each order, in the local database.
 */
public class OrderTaxiManager {

	private static OrderTaxiManager instance;

	private OrderTaxiManager() {
	}

	public static OrderTaxiManager getInstance() {
		if (instance == null) {
			instance = new OrderTaxiManager();
		}
		return instance;
	}

	private SQLiteDatabase getDb() {
		return DataBaseOpenHelper.getInstance().getWritableDatabase();
	}

	public void insert(OrderTaxi taxi) {
		ContentValues values = new ContentValues();
		// The bean's orderId goes into the lowercase orderid column, which queryByOrderId filters
		// on.
		values.put("orderid", taxi.getOrderId());
		values.put("licenseNumber", taxi.getLicenseNumber());
		values.put("driverName", taxi.getDriverName());
		values.put("identity", taxi.getIdentity());
		values.put("companyName", taxi.getCompanyName());
		values.put("carPhone", taxi.getCarPhone());
		values.put("driverPhone", taxi.getDriverPhone());
		values.put("level", taxi.getLevel());
		getDb().insert(DataBaseOpenHelper.TABLE_ORDER_TAXI, null, values);
	}

	/**
	 * The car last dispatched to the order, or null.
	 */
	public OrderTaxi queryByOrderId(String orderid) {
		Cursor c = getDb().query(DataBaseOpenHelper.TABLE_ORDER_TAXI, null, "orderid = ?",
				new String[] { orderid }, null, null, "_id DESC", "1");
		try {
			// An order with no car recorded yet gives null.
			if (!c.moveToFirst()) {
				return null;
			}
			OrderTaxi taxi = new OrderTaxi();
			taxi.setOrderId(c.getString(c.getColumnIndex("orderid")));
			taxi.setLicenseNumber(c.getString(c.getColumnIndex("licenseNumber")));
			taxi.setDriverName(c.getString(c.getColumnIndex("driverName")));
			taxi.setIdentity(c.getString(c.getColumnIndex("identity")));
			taxi.setCompanyName(c.getString(c.getColumnIndex("companyName")));
			taxi.setCarPhone(c.getString(c.getColumnIndex("carPhone")));
			taxi.setDriverPhone(c.getString(c.getColumnIndex("driverPhone")));
			taxi.setLevel(c.getInt(c.getColumnIndex("level")));
			return taxi;
		} finally {
			c.close();
		}
	}
}
