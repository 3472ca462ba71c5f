/*
 * Gives every screen the application object, progress-dialog helpers and two abstract AsyncTask
 * types for order requests. Each task takes one Order and first puts its orderid under "orderId".
 * It then sends one web-service request built by ConnUrl on the background thread and puts the
 * server's answer under "result"; after an exception the map holds only "orderId". Subclasses
 * implement onResult, which runs on the UI thread.
 */
package net.dorlevik.zhzx;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.utils.DialogUtil;
import net.dorlevik.zhzx.utils.communication.Parameters;
import net.dorlevik.zhzx.utils.communication.RequestResult;
import net.dorlevik.zhzx.utils.connurl.ConnUrl;
import net.dorlevik.zhzx.utils.connurl.HttpClientUtil;

/**
 * 所有界面的基类：应用对象、进度框，以及取消订单和查询订单状态的异步任务
 */
public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";
	/** 取消原因，列表里的取消没有选择原因 */
	private static final int CANCEL_CAUSE = 0;

	protected EasyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getApplication must return an EasyApplication, or this cast throws a ClassCastException.
		app = (EasyApplication) getApplication();
	}

	public void showProgress(String message) {
		DialogUtil.showProgress(this, message);
	}

	public void progressDismiss() {
		DialogUtil.dismissProgress(this);
	}

	/**
	 * 取消订单：对传入的订单发送CEASEORDER，结果（"result"）和订单号（"orderId"）交给onResult
	 */
	public abstract class CancelTask extends
			AsyncTask<Order, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Order... params) {
			HashMap<String, String> result = new HashMap<String, String>();
			// Only the first Order given to execute is used; calling execute with no argument
			// throws in the background.
			Order order = params[0];
			// orderId is stored before the request, so onResult can tell which order a failed
			// request was for.
			result.put("orderId", order.getOrderid());
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("URL", ConnUrl.msgOrderCencle(order.getOrderid(), CANCEL_CAUSE));
				// The action type, the one-entry map and this activity as Context go to
				// HttpClientUtil together.
				RequestResult<String> resopce = HttpClientUtil.performWEBSERVICEOneRow(
						Parameters.actiontype.CANCELPHONE, map, String.class, BaseActivity.this);
				result.put("result", resopce.getResult());
			} catch (Exception e) {
				// Failures are logged, not rethrown; onResult then finds no "result" key, and
				// get("result") returns null.
				Log.w(TAG, "cancel order failed", e);
			}
			return result;
		}

		// 不显示进度框：取消原因界面发出取消后随即关闭
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			onResult(result);
		}

		protected abstract void onResult(HashMap<String, String> result);
	}

	/**
	 * 查询订单状态：对传入的订单发送GETORDERSTATE，结果（"result"）和订单号（"orderId"）交给onResult
	 */
	public abstract class StateTask extends
			AsyncTask<Order, Void, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			// This dialog is dismissed in onPostExecute before onResult runs.
			showProgress(getString(R.string.baidu_map_is_loading));
		}

		@Override
		protected HashMap<String, String> doInBackground(Order... params) {
			HashMap<String, String> result = new HashMap<String, String>();
			Order order = params[0];
			result.put("orderId", order.getOrderid());
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("URL", ConnUrl.msgGetOrderState(order.getOrderid()));
				RequestResult<String> resopce = HttpClientUtil.performWEBSERVICEOneRow(
						Parameters.actiontype.ORDERSTATE, map, String.class, BaseActivity.this);
				result.put("result", resopce.getResult());
			} catch (Exception e) {
				Log.w(TAG, "get order state failed", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// Dismissing first means the progress dialog is already gone when onResult runs, even
			// if onResult throws or opens another screen.
			progressDismiss();
			onResult(result);
		}

		protected abstract void onResult(HashMap<String, String> result);
	}
}
