/*
 * Stores ratings in the assess table through a lazily created singleton that asks
 * DataBaseOpenHelper for the database on each call, so init must have run first. Ratings are only
 * appended, never replaced, and queryByOrderId picks the newest by _id.
 */
package net.dorlevik.zhzx.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dorlevik.zhzx.beans.Assess;
import net.dorlevik.zhzx.database.DataBaseOpenHelper;

/**
 * The passenger's ratings of orders, in the local database.
 */
public class AssessManager {

	private static AssessManager instance;

	private AssessManager() {
	}

	public static AssessManager getInstance() {
		if (instance == null) {
			instance = new AssessManager();
		}
		return instance;
	}

	private SQLiteDatabase getDb() {
		// After the first call, SQLiteOpenHelper hands back the same open database, so fetching it
		// on every call does not reopen the file.
		return DataBaseOpenHelper.getInstance().getWritableDatabase();
	}

	public void insert(Assess assess) {
		ContentValues values = new ContentValues();
		values.put("orderid", assess.getOrderid());
		values.put("carNo", assess.getCarNo());
		values.put("serviceEvaluate", assess.getServiceEvaluate());
		values.put("assTime", assess.getAssTime());
		getDb().insert(DataBaseOpenHelper.TABLE_ASSESS, null, values);
	}

	/**
	 * The order's latest rating, or null when it was never rated.
	 */
	public Assess queryByOrderId(String orderid) {
		// _id DESC with limit "1" picks the last inserted row when an order was rated more than
		// once.
		Cursor c = getDb().query(DataBaseOpenHelper.TABLE_ASSESS, null, "orderid = ?",
				new String[] { orderid }, null, null, "_id DESC", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Assess assess = new Assess();
			assess.setOrderid(c.getString(c.getColumnIndex("orderid")));
			assess.setCarNo(c.getString(c.getColumnIndex("carNo")));
			assess.setServiceEvaluate(c.getInt(c.getColumnIndex("serviceEvaluate")));
			assess.setAssTime(c.getLong(c.getColumnIndex("assTime")));
			return assess;
		} finally {
			c.close();
		}
	}
}
