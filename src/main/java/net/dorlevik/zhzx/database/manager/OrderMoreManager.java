/*
 * Appends each order's extra choices to order_more and reads back the newest row for an orderid.
 * It works through a lazily created singleton that takes the database from DataBaseOpenHelper on
 * each call. Rows are never updated, so adding twice for one orderid keeps both rows, and
 * queryByOrderId returns the later one.
 */
package net.dorlevik.zhzx.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dorlevik.zhzx.beans.OrderMore;
import net.dorlevik.zhzx.database.DataBaseOpenHelper;

/**
 * The extra choices of each order (booking or not, tips...) in the local database.
 */
public class OrderMoreManager {

	private static OrderMoreManager instance;

	private OrderMoreManager() {
	}

	public static OrderMoreManager getInstance() {
		if (instance == null) {
			instance = new OrderMoreManager();
		}
		return instance;
	}

	private SQLiteDatabase getDb() {
		return DataBaseOpenHelper.getInstance().getWritableDatabase();
	}

	/**
	 * The ordertype written here decides whether OrderManager.queryOnGoingCommonOrder treats the
	 * order as a booking (1) or as immediate.
	 */
	public void add(OrderMore more) {
		ContentValues values = new ContentValues();
		values.put("oid", more.getOid());
		values.put("orderid", more.getOrderid());
		values.put("merger", more.getMerger());
		values.put("tips", more.getTips());
		values.put("deadPrice", more.getDeadPrice());
		values.put("category", more.getCategory());
		values.put("ordertype", more.getOrdertype());
		getDb().insert(DataBaseOpenHelper.TABLE_ORDER_MORE, null, values);
	}

	public OrderMore queryByOrderId(String orderid) {
		Cursor c = getDb().query(DataBaseOpenHelper.TABLE_ORDER_MORE, null, "orderid = ?",
				new String[] { orderid }, null, null, "_id DESC", "1");
		try {
			// An orderid that was never added gives null, not an OrderMore with zeroed fields.
			if (!c.moveToFirst()) {
				return null;
			}
			OrderMore more = new OrderMore();
			more.setOid(c.getInt(c.getColumnIndex("oid")));
			more.setOrderid(c.getString(c.getColumnIndex("orderid")));
			more.setMerger(c.getInt(c.getColumnIndex("merger")));
			more.setTips(c.getInt(c.getColumnIndex("tips")));
			more.setDeadPrice(c.getInt(c.getColumnIndex("deadPrice")));
			more.setCategory(c.getInt(c.getColumnIndex("category")));
			more.setOrdertype(c.getInt(c.getColumnIndex("ordertype")));
			return more;
		} finally {
			c.close();
		}
	}
}
