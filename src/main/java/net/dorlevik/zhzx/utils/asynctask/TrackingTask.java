/*
 * Polls the position of the order's car on whichever thread runs this task, querying by car number
 * and customer id. Each answer goes to the handler as message 0, under "tracking". stop only
 * clears the flag, so polling ends at the next check after the current request or sleep. An
 * interrupt ends the sleep at once.
 */
package net.dorlevik.zhzx.utils.asynctask;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

/**
 * 轮询订单车辆的位置（ORDERTRACK），每次的应答以"tracking"发给订单界面（消息0），直到stop
 */
public class TrackingTask implements Runnable {
	private static final String TAG = "TrackingTask";
	private static final int TRACKING = 0;
	/** 两次查询的间隔，毫秒 */
	public static long PERIOD = 3000;

	private Context context;
	private Order order;
	private Handler handler;
	private volatile boolean running = true;

	public TrackingTask(Context context, Order order, Handler handler) {
		this.context = context;
		this.order = order;
		this.handler = handler;
	}

	@Override
	public void run() {
		while (running) {
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("URL", ConnUrl.msgGetCarInfo(order.getCarno(),
						String.valueOf(order.getCustomerId())));
				RequestResult<String> resopce = HttpClientUtil.performWEBSERVICEOneRow(
						Parameters.actiontype.QUERYCAR, map, String.class, context);
				result = resopce.getResult();
			} catch (Exception e) {
				Log.w(TAG, "get car position failed", e);
			}
			// This drops an answer that arrives after stop, so no message follows a stop made
			// while the request was running. A failed request still sends null.
			if (!running) {
				break;
			}
			Message msg = handler.obtainMessage(TRACKING);
			Bundle data = new Bundle();
			data.putString("tracking", result);
			msg.setData(data);
			handler.sendMessage(msg);
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	public void stop() {
		running = false;
	}
}
