/*
 * Polls the order's state on whichever thread runs this task. Every answer goes to the handler as
 * message 2, with the text under "search", and each sent answer is counted. stop only clears a
 * flag, so the thread leaves at its next check, which may come after the current request or sleep
 * ends.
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
 * 下单后轮询订单状态（GETORDERSTATE），每次的应答以"search"发给地图界面（消息2），直到stop
 */
public class SearchTask implements Runnable {
	private static final String TAG = "SearchTask";
	private static final int MY_FIND_FAILED = 2;
	/** 两次查询的间隔，毫秒 */
	public static long PERIOD = 3000;

	private Context context;
	private Handler handler;
	private Order order;
	private volatile boolean running = true;
	private volatile int searchForCar = 0;

	public SearchTask(Context context, Handler handler, Order order) {
		this.context = context;
		this.handler = handler;
		this.order = order;
	}

	@Override
	public void run() {
		while (running) {
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("URL", ConnUrl.msgGetOrderState(order.getOrderid()));
				RequestResult<String> resopce = HttpClientUtil.performWEBSERVICEOneRow(
						Parameters.actiontype.ORDERSTATE, map, String.class, context);
				result = resopce.getResult();
			} catch (Exception e) {
				Log.w(TAG, "get order state failed", e);
			}
			// 停止后不再发出应答
			if (!running) {
				break;
			}
			// Only sent answers are counted, and an answer dropped after stop is not. For example,
			// after three sent messages getSearchForCar returns 3.
			searchForCar++;
			Message msg = handler.obtainMessage(MY_FIND_FAILED);
			Bundle data = new Bundle();
			// On a failed request the result stays null and is still sent, so the receiver must
			// handle a null "search" value.
			data.putString("search", result);
			msg.setData(data);
			handler.sendMessage(msg);
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * 已查询的次数
	 */
	public int getSearchForCar() {
		return searchForCar;
	}

	public void stop() {
		running = false;
	}
}
