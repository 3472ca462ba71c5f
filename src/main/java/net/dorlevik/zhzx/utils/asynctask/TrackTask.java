/*
 * Fetches one order's track in the background with a single request. On the main thread it then
 * sends the text to the handler as message 1, under "track".
 */
package net.dorlevik.zhzx.utils.asynctask;

import android.content.Context;
import android.os.AsyncTask;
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
 * 读取订单的行车轨迹（ORDERTRACKPLAYBACK），应答以"track"发给界面（消息1）
 */
public class TrackTask extends AsyncTask<Order, Void, String> {
	private static final String TAG = "TrackTask";
	private static final int TRACK = 1;

	private Context context;
	private Handler handler;

	public TrackTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Order... params) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Only the first order passed to execute is used. Calling with none throws here, and
			// the catch below turns that into null.
			map.put("URL", ConnUrl.msgGetTrackInfo(params[0].getOrderid()));
			RequestResult<String> resopce = HttpClientUtil.performWEBSERVICEOneRow(
					Parameters.actiontype.TRACKINFO, map, String.class, context);
			return resopce.getResult();
		} catch (Exception e) {
			Log.w(TAG, "get track failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// This runs even when the request failed, so the receiver then gets a null "track" value
		// rather than no message.
		Message msg = handler.obtainMessage(TRACK);
		Bundle data = new Bundle();
		data.putString("track", result);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
