package net.dorlevik.zhzx.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dorlevik.zhzx.beans.SpecialAddress;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.database.DataBaseOpenHelper;
import net.dorlevik.zhzx.database.dao.TerminalDao;

/**
 * The home (type 0) and company (type 1) addresses, one of each, and the saving of a plain
 * destination choice.
 */
public class SpecialManager {

	private static SpecialManager instance;

	private SpecialManager() {
	}

	public static SpecialManager getInstance() {
		if (instance == null) {
			instance = new SpecialManager();
		}
		return instance;
	}

	private SQLiteDatabase getDb() {
		return DataBaseOpenHelper.getInstance().getWritableDatabase();
	}

	/**
	 * The address of that type, or null when none was set.
	 */
	public SpecialAddress queryByType(int type) {
		Cursor c = getDb().query(DataBaseOpenHelper.TABLE_SPECIAL_ADDRESS, null, "type = ?",
				new String[] { String.valueOf(type) }, null, null, "_id DESC", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			SpecialAddress add = new SpecialAddress();
			add.setType(c.getInt(c.getColumnIndex("type")));
			add.setAddress(c.getString(c.getColumnIndex("address")));
			add.setAddressName(c.getString(c.getColumnIndex("addressName")));
			add.setPointLat(c.getDouble(c.getColumnIndex("pointLat")));
			add.setPointLon(c.getDouble(c.getColumnIndex("pointLon")));
			return add;
		} finally {
			c.close();
		}
	}

	/**
	 * Saves a destination chosen from the search: it joins the destinations chosen before
	 * (TerminalManager.query()).
	 */
	public void insert(SpecialAddress add) {
		Terminal t = new Terminal();
		t.setAddress(add.getAddress());
		t.setAddressName(add.getAddressName());
		t.setPointLat(add.getPointLat());
		t.setPointLon(add.getPointLon());
		new TerminalDao(getDb()).insert(t);
	}

	/**
	 * Sets the address of its type (home or company), replacing the one set before.
	 */
	public void insertOrUpdate(SpecialAddress add) {
		ContentValues values = new ContentValues();
		values.put("type", add.getType());
		values.put("address", add.getAddress());
		values.put("addressName", add.getAddressName());
		values.put("pointLat", add.getPointLat());
		values.put("pointLon", add.getPointLon());
		int rows = getDb().update(DataBaseOpenHelper.TABLE_SPECIAL_ADDRESS, values, "type = ?",
				new String[] { String.valueOf(add.getType()) });
		if (rows == 0) {
			getDb().insert(DataBaseOpenHelper.TABLE_SPECIAL_ADDRESS, null, values);
		}
	}
}
