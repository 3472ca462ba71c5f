/*
 * A background thread asks the server for one order's state every PERIOD milliseconds, and each
 * answer is handled on the main thread. Handling saves the state into the stored order, sets the
 * application status and stops the service once the order is over. The poller field also works as
 * a generation token: a thread loops only while poller still refers to it, so clearing the field
 * or starting a new thread makes an old loop end. The static running flag lets other code ask
 * whether polling is active.
 */
package net.dorlevik.zhzx.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.zhzx.EasyApplication;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

/**
 * 后台轮询进行中订单的状态（订单号在"dorlevik"里），把状态存入订单并设置应用状态：
 * 已派车/已抢单为CAR_BIDDED，乘客上车为GET_ON，完成为FINISH，司机取消为CANCELD。订单结束后自行停止
 */
public class OrderStateService extends Service {
	private static final String TAG = "OrderStateService";
	private static final String CODE = "dorlevik";
	/** 两次查询的间隔，毫秒 */
	public static long PERIOD = 3000;

	/**
	 * Static so that isRunning works without a service instance. It is set on each start and
	 * cleared by stopPolling.
	 */
	private static volatile boolean running = false;

	private volatile String orderId;
	private Handler handler;
	/** 正在轮询的线程，停止时置空，旧线程随即退出 */
	private volatile Thread poller;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start only replaces orderId. The running poller uses the new id on its next
		// round because the field is volatile.
		orderId = intent.getStringExtra(CODE);
		running = true;
		if (poller == null) {
			poller = new Thread(new Runnable() {
				@Override
				public void run() {
					poll(Thread.currentThread());
				}
			});
			poller.start();
		}
		return START_NOT_STICKY;
	}

	private void poll(Thread self) {
		// This is checked every round. After stopPolling clears poller, the thread leaves the loop
		// even when the interrupt landed during the request rather than during sleep.
		while (poller == self) {
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("URL", ConnUrl.msgGetOrderState(orderId));
				RequestResult<String> resopce = HttpClientUtil.performWEBSERVICEOneRow(
						Parameters.actiontype.ORDERSTATE, map, String.class, this);
				result = resopce.getResult();
			} catch (Exception e) {
				Log.w(TAG, "get order state failed", e);
			}
			if (result != null && poller == self) {
				final String state = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The service may have stopped by the time this runs on the main thread. A
						// cleared poller means the answer is dropped.
						if (poller != null) {
							onState(state);
						}
					}
				});
			}
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * 在主线程处理一次应答：状态号在第一个&之前，-1表示服务器不知道这张订单
	 */
	private void onState(String result) {
		// Example: an answer of "3&..." gives state 3, which is also the OrderStatus ordinal the
		// switch below looks up.
		int state = Integer.parseInt(result.split("&")[0]);
		if (state < 0) {
			end();
			return;
		}
		Order order = OrderManager.getInstance().queryByOrderId(orderId);
		order.setState(state);
		OrderManager.getInstance().update(order);
		EasyApplication app = (EasyApplication) getApplication();
		switch (OrderStatus.values()[state]) {
		case BIDDED:
		case DISPATCHED:
			app.status = AppStatus.CAR_BIDDED;
			break;
		case CUSTOMER_GOTON:
			app.status = AppStatus.GET_ON;
			break;
		case COMPLATED:
			app.status = AppStatus.FINISH;
			end();
			break;
		case FREEED:
			app.status = AppStatus.CANCELD;
			end();
			break;
		case WAITINGCARS:
		case BROADCASTING:
			break;
		default:
			// 乘客取消或未找到车：订单已结束
			end();
			break;
		}
	}

	/**
	 * 订单结束：停止轮询和服务
	 */
	private void end() {
		stopPolling();
		stopSelf();
	}

	private void stopPolling() {
		running = false;
		Thread thread = poller;
		poller = null;
		if (thread != null) {
			thread.interrupt();
		}
	}

	@Override
	public void onDestroy() {
		// Stopping here makes the thread end when the system destroys the service, not only when
		// end is called.
		stopPolling();
		super.onDestroy();
	}
}
