/*
 * Turns the server's nearby-car JSON array into EmptyCar objects.
 */
package net.dorlevik.zhzx.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.zhzx.beans.EmptyCar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的车辆数据
 */
public class TaxiInfoJson {

	/**
	 * 附近空车 [{"carno":…,"lat":…,"lon":…}]（GPS坐标），格式不对时返回null
	 */
	public static List<EmptyCar> msgNearBy(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<EmptyCar> cars = new ArrayList<EmptyCar>();
			// The parse is all or nothing. If any element lacks carno, lat or lon, or has a value
			// that is not a number, JSONException is thrown and the whole result becomes null. An
			// empty array gives an empty list.
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				EmptyCar car = new EmptyCar();
				car.setCarno(o.getString("carno"));
				car.setLat(o.getDouble("lat"));
				car.setLon(o.getDouble("lon"));
				cars.add(car);
			}
			return cars;
		} catch (JSONException e) {
			Log.w("TaxiInfoJson", "not a car list: " + json);
			return null;
		}
	}
}
