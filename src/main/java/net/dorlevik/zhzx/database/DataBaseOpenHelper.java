/*
 * Creates and opens the SQLite file zhzx.db with seven tables, each keyed by an autoincrement _id.
 * The order tables are linked by the text orderid, with no foreign keys. Each manager calls
 * getInstance().getWritableDatabase() on every call, so init must run before any of them;
 * otherwise getInstance returns null.
 */
package net.dorlevik.zhzx.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the passenger's orders with their extras, dispatched cars and
 * ratings, the registered user, the home and company addresses and the destinations chosen
 * before. init(Context) is called once by EasyApplication; the managers then use getInstance().
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "zhzx.db";
	/**
	 * onCreate runs only when no zhzx.db exists yet. A change to these CREATE statements reaches
	 * an installed app only through onUpgrade, which runs when this number grows.
	 */
	private static final int DB_VERSION = 1;

	public static final String TABLE_ORDERS = "orders";
	public static final String TABLE_ORDER_MORE = "order_more";
	public static final String TABLE_ORDER_TAXI = "order_taxi";
	public static final String TABLE_ASSESS = "assess";
	public static final String TABLE_USER_INFO = "user_info";
	public static final String TABLE_SPECIAL_ADDRESS = "special_address";
	public static final String TABLE_TERMINAL = "terminal";

	private static DataBaseOpenHelper instance;

	private DataBaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static void init(Context context) {
		// Each call replaces the instance. The file itself is opened lazily, on the first
		// getWritableDatabase.
		instance = new DataBaseOpenHelper(context);
	}

	public static DataBaseOpenHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Coordinates are TEXT here, unlike the REAL columns of special_address and terminal,
		// because Order carries them as strings. state holds an OrderStatus ordinal.
		db.execSQL("CREATE TABLE " + TABLE_ORDERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " orderid TEXT, customerId TEXT, name TEXT, gender INTEGER,"
				+ " callBackPhoneNumber TEXT, pickupPlace TEXT, lat TEXT, lon TEXT, road TEXT,"
				+ " mark TEXT, destn TEXT, destnLat TEXT, destnLon TEXT, userCarTime TEXT,"
				+ " personNumber INTEGER, state INTEGER, carno TEXT)");
		// oid holds the orders row id, but every lookup goes by orderid.
		db.execSQL("CREATE TABLE " + TABLE_ORDER_MORE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " oid INTEGER, orderid TEXT, merger INTEGER, tips INTEGER, deadPrice INTEGER,"
				+ " category INTEGER, ordertype INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_ORDER_TAXI + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " orderid TEXT, licenseNumber TEXT, driverName TEXT, identity TEXT,"
				+ " companyName TEXT, carPhone TEXT, driverPhone TEXT, level INTEGER)");
		// assTime is INTEGER, and AssessManager reads it back with getLong.
		db.execSQL("CREATE TABLE " + TABLE_ASSESS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " orderid TEXT, carNo TEXT, serviceEvaluate INTEGER, assTime INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_USER_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " customerId TEXT, telephone TEXT, name TEXT, password TEXT, gender INTEGER,"
				+ " language TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_SPECIAL_ADDRESS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " type INTEGER, address TEXT, addressName TEXT, pointLat REAL, pointLon REAL)");
		db.execSQL("CREATE TABLE " + TABLE_TERMINAL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " address TEXT, addressName TEXT, pointLat REAL, pointLon REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
