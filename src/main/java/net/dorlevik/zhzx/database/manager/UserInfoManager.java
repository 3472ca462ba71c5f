package net.dorlevik.zhzx.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.database.DataBaseOpenHelper;

/**
 * The registered passenger in the local database.
 */
public class UserInfoManager {

	private static UserInfoManager instance;

	private UserInfoManager() {
	}

	public static UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	private SQLiteDatabase getDb() {
		return DataBaseOpenHelper.getInstance().getWritableDatabase();
	}

	/**
	 * The stored user (the last one registered), or null before registration.
	 */
	public UserInfo queryOnly() {
		Cursor c = getDb().query(DataBaseOpenHelper.TABLE_USER_INFO, null, null, null, null, null,
				"_id DESC", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			UserInfo user = new UserInfo();
			user.setId(c.getLong(c.getColumnIndex("_id")));
			user.setCustomerId(c.getString(c.getColumnIndex("customerId")));
			user.setTelephone(c.getString(c.getColumnIndex("telephone")));
			user.setName(c.getString(c.getColumnIndex("name")));
			user.setPassword(c.getString(c.getColumnIndex("password")));
			user.setGender(c.getInt(c.getColumnIndex("gender")));
			user.setLanguage(c.getString(c.getColumnIndex("language")));
			return user;
		} finally {
			c.close();
		}
	}

	/**
	 * Stores the user and sets its id to the new row id.
	 */
	public void insert(UserInfo user) {
		user.setId(getDb().insert(DataBaseOpenHelper.TABLE_USER_INFO, null, toValues(user)));
	}

	/**
	 * Writes the user over the row with its id.
	 *
	 * @return the number of rows written, or -1 when there was none
	 */
	public int update(UserInfo user) {
		int rows = getDb().update(DataBaseOpenHelper.TABLE_USER_INFO, toValues(user), "_id = ?",
				new String[] { String.valueOf(user.getId()) });
		return rows > 0 ? rows : -1;
	}

	private ContentValues toValues(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("customerId", user.getCustomerId());
		values.put("telephone", user.getTelephone());
		values.put("name", user.getName());
		values.put("password", user.getPassword());
		values.put("gender", user.getGender());
		values.put("language", user.getLanguage());
		return values;
	}
}
