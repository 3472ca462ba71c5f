/*
 * Maps Terminal objects to rows of the terminal table and back, over a database handle supplied by
 * the caller. SpecialManager.insert adds the rows, and TerminalManager.query lists them.
 */
package net.dorlevik.zhzx.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.database.DataBaseOpenHelper;

/**
 * Reads and writes the terminal table: the destinations chosen before.
 */
public class TerminalDao {

	private SQLiteDatabase db;

	public TerminalDao(SQLiteDatabase db) {
		this.db = db;
	}

	public void insert(Terminal t) {
		ContentValues values = new ContentValues();
		values.put("address", t.getAddress());
		values.put("addressName", t.getAddressName());
		values.put("pointLat", t.getPointLat());
		values.put("pointLon", t.getPointLon());
		// Every call adds a row, so choosing the same place twice stores it twice, and query
		// returns both.
		db.insert(DataBaseOpenHelper.TABLE_TERMINAL, null, values);
	}

	/**
	 * All the destinations, newest first.
	 */
	public List<Terminal> query() {
		List<Terminal> list = new ArrayList<Terminal>();
		// There is no limit, so the list grows with every insert. Because AUTOINCREMENT ids only
		// grow, _id DESC gives the reverse of insertion order.
		Cursor c = db.query(DataBaseOpenHelper.TABLE_TERMINAL, null, null, null, null, null,
				"_id DESC");
		try {
			while (c.moveToNext()) {
				Terminal t = new Terminal();
				t.setAddress(c.getString(c.getColumnIndex("address")));
				t.setAddressName(c.getString(c.getColumnIndex("addressName")));
				t.setPointLat(c.getDouble(c.getColumnIndex("pointLat")));
				t.setPointLon(c.getDouble(c.getColumnIndex("pointLon")));
				list.add(t);
			}
		} finally {
			// Closed in finally, so a failing column read does not leave the cursor open.
			c.close();
		}
		return list;
	}
}
