package net.dorlevik.zhzx.baidumap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.zhzx.beans.EmptyCar;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

/**
 * 地图中心附近的空车：后台向服务器查询，结果(JSON)以 GET_CAR_LOCATION 消息的 "carlist" 交给地图
 */
public class CarOverlay {

	private static final int GET_CAR_LOCATION = 100;
	/** 查询半径(米) */
	private static final int RADIUS = 3000;

	private Context context;
	private Handler handler;

	public CarOverlay(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 查询center(百度坐标)附近的空车。
	 * While an order is searching for a car its route is on the map, and drawing the cars clears
	 * the map, so nothing is asked then. A centre that has not moved from lastPoint (a zoom only)
	 * has the same cars: nothing is asked either.
	 */
	public void getEmptyCarsNearby(AppStatus status, LatLng center, LatLng lastPoint) {
		if (status == AppStatus.COMMON_SEARCHING_FOR_CAR || status == AppStatus.BOOKING_SEARCHING_FOR_CAR) {
			return;
		}
		if (lastPoint != null && lastPoint.latitude == center.latitude
				&& lastPoint.longitude == center.longitude) {
			return;
		}
		final EmptyCar request = new EmptyCar();
		request.setLat(center.latitude);
		request.setLon(center.longitude);
		request.setRadius(RADIUS);
		request.setCustomerId(UserInfoManager.getInstance().queryOnly().getCustomerId());
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("URL", ConnUrl.msgNearEmptyCar(request));
					RequestResult<String> resopce = HttpClientUtil.performWEBSERVICEOneRow(
							Parameters.actiontype.SEEKCAR, map, String.class, context);
					Message msg = handler.obtainMessage(GET_CAR_LOCATION);
					Bundle data = new Bundle();
					data.putString("carlist", resopce.getResult());
					msg.setData(data);
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.w("CarOverlay", "nearby cars: " + e);
				}
			}
		}.start();
	}
}
