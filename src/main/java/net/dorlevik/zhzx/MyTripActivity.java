/*
 * Shows the current user's trip history from the local order database and lets the user open or
 * cancel those trips. Each row shows time, pickup and destination, with fallback text for missing
 * values, plus a status label from setText. For orders whose OrderMore type is 1 in the BIDDED,
 * CUSTOMER_GOTON or DISPATCHED state, the label becomes a cancel link that asks for confirmation
 * and runs HistoryCancelTask. Tapping a row opens OrderActivity for a running order of type 0, or
 * OrderCanceledOrCompletedActivity for an ended one. A successful cancel rewrites the order's
 * state locally and rebuilds the adapter. Another screen can set a static flag through
 * isCancled(boolean), which makes onResume reload the list.
 */
package net.dorlevik.zhzx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dorlevik.toolkit.ui.AnimationUtil;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.OrderMore;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.database.manager.OrderMoreManager;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.utils.DateUtil;
import net.dorlevik.zhzx.utils.DialogUtil;
import net.dorlevik.zhzx.utils.ToastUtil;
import net.dorlevik.zhzx.utils.communication.RequestResult;

public class MyTripActivity extends BaseActivity implements OnClickListener {
	private static final boolean DEBUG = true;
	private static final String TAG = "MyTripActivity";
	/**
	 * Static so other screens can raise it without a reference to this activity; onResume consumes
	 * it and resets it to false.
	 */
	private static boolean OrderIsCancled = false;
	private ListView history;
	private Button cancle;
	MyAdapter adapter;
	/**
	 * minLoad and maxLoad are passed unchanged as the two limit arguments of queryOrdersByLimit on
	 * every load; nothing here changes them, so each reload asks for the same window.
	 */
	int minLoad = 0, maxLoad = 10;
	int LoadTotalCount = 10;
	RequestResult<String> resopce = null;
	RequestResult<String> stateResopce = null;
	private List<Order> list = new ArrayList<Order>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// The list is loaded before the views are found; initData then wraps it in the adapter
		// once history is set.
		list = getOrderList(minLoad, maxLoad);
		initUI();
		initData();
	}

	private void initUI() {
		history = (ListView) findViewById(R.id.history_list);
		cancle = (Button) findViewById(R.id.title_cancle);
		cancle.setOnClickListener(this);
	}

	private void initData() {
		adapter = new MyAdapter(this, list);
		history.setAdapter(adapter);

	}

	public void onClick(View v) {
		if (v == cancle) {
			this.finish();
			AnimationUtil.AnimationPushToRight(this);
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		// 订单被取消后更新历史订单
		if (isCancled()) {
			// A new adapter is built instead of notifying the old one, because list is reassigned
			// here and the old adapter still holds the previous list object.
			OrderIsCancled = false;
			list = getOrderList(minLoad, maxLoad);
			adapter = new MyAdapter(MyTripActivity.this, list);
			history.setAdapter(adapter);
		}
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	private List<Order> getOrderList(int count, int maxRow) {
		List<Order> listOrder = new ArrayList<Order>();
		// Requires a stored user: if queryOnly returns null, the next line throws a
		// NullPointerException.
		UserInfo user = UserInfoManager.getInstance().queryOnly();
		listOrder = OrderManager.getInstance().queryOrdersByLimit(user.getCustomerId(), count, maxRow);
		return listOrder;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same right-push animation as the title cancel button;
		// other keys return false without calling the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			AnimationUtil.AnimationPushToRight(this);
			return true;
		}
		return false;
	}

	/**
	 * Caches a row's views in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {
		public LinearLayout layout;
		public TextView times;
		public TextView info;
		public TextView start;

		public TextView end;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Holds the list reference it was given, so reassigning the activity's list later does not
		 * change what this adapter shows.
		 */
		private List<Order> list = null;
		private Context context = null;

		public MyAdapter(Context context, List<Order> list) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int location) {
			// Always null; getView and the click handlers read rows from list directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.mytrip_list, null);
				holder.times = (TextView) convertView.findViewById(R.id.mytrip_list_time);
				holder.info = (TextView) convertView.findViewById(R.id.mytrip_list_mark);
				holder.start = (TextView) convertView.findViewById(R.id.mytrip_list_start);
				holder.end = (TextView) convertView.findViewById(R.id.mytrip_list_end);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.mytrip_list_information);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String time = list.get(position).getUserCarTime();
			String timer = null;
			// The stored time is a numeric string parsed as a long; a non-numeric value makes
			// parseLong throw NumberFormatException and breaks this row's binding.
			if (time != null) {
				timer = DateUtil.getMyDates(Long.parseLong(list.get(position).getUserCarTime()));
			}
			String start = list.get(position).getPickupPlace();
			String end = list.get(position).getDestn();
			if (timer != null && !"".equals(timer) && !"null".equals(timer)) {
				holder.times.setText(timer);
			} else {
				holder.times.setText(getString(R.string.history_unknown_time));
			}
			// The literal texts "null" and "null:null" count as missing, so a pickup stored as
			// "null:null" shows the unknown-address text.
			if (start != null && !"".equals(start) && !"null".equals(start) && !"null:null".equals(start)) {
				holder.start.setText(start);
			} else {
				holder.start.setText(getString(R.string.history_unknown_address));
			}
			if (end != null && !"".equals(end) && !"null".equals(end) && !"null:null".equals(end)) {
				holder.end.setText(end);
			} else {
				holder.end.setText(getString(R.string.history_unknown_address));
			}
			final int state = list.get(position).getState();
			OrderMore orderMore = OrderMoreManager.getInstance().queryByOrderId(list.get(position).getOrderid());
			// Defaults to 0 when no OrderMore row exists, so such orders never get the cancel
			// link.
			int orderType = 0;
			if (orderMore != null) {
				orderType = orderMore.getOrdertype();
			}
			// A recycled row may still carry the cancel link of the order shown in it before.
			holder.info.setTextColor(getResources().getColor(R.color.black));
			holder.info.setOnClickListener(null);
			holder.info.setClickable(false);
			if (orderType == 1) {
				// Only these three states of a type 1 order can be cancelled from the history
				// list; every other state just shows its status label.
				if (state == OrderStatus.BIDDED.ordinal() || state == OrderStatus.CUSTOMER_GOTON.ordinal() || state == OrderStatus.DISPATCHED.ordinal()) {
					holder.info.setText(getString(R.string.history_unknown_order_cancel));
					holder.info.setTextColor(getResources().getColor(R.color.dark_orange));
					holder.info.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final AlertDialog dialog = new AlertDialog.Builder(MyTripActivity.this).create();
							dialog.show();
							dialog.getWindow().setContentView(R.layout.order_cancel_dialog);
							dialog.getWindow().findViewById(R.id.order_cancel_dialog_positive_button).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									HistoryCancelTask ct = new HistoryCancelTask();
									// The order is read from the adapter's list when the user
									// confirms, using the position captured when the row was
									// bound.
									ct.execute(list.get(position));
								}
							});
							dialog.getWindow().findViewById(R.id.order_cancel_dialog_negative_button).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});
				} else {
					holder.info.setText(setText(state));
				}
			} else {
				holder.info.setText(setText(state));
			}

			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Order od = list.get(position);
					int orderType = 0;
					// The order is read when the row is tapped; a null entry shows the exception
					// toast and opens nothing.
					if (od != null) {
						OrderMore more = OrderMoreManager.getInstance().queryByOrderId(od.getOrderid());
						if (more != null) {
							orderType = more.getOrdertype();
						}
					}
					if (od == null) {
						ToastUtil.showShortToast(getString(R.string.order_driver_order_gonna_exception), MyTripActivity.this);
					} else {
						if (od.getState() == OrderStatus.BIDDED.ordinal() || od.getState() == OrderStatus.BROADCASTING.ordinal() || od.getState() == OrderStatus.DISPATCHED.ordinal()
								|| od.getState() == OrderStatus.CUSTOMER_GOTON.ordinal()) {
							// This test comes down to orderType == 0, so a running order of any
							// other type, BROADCASTING included, stays on this screen when tapped.
							if (orderType != 1 && orderType == 0) {
								OrderActivity.isTripIn(true);
								Intent intent = new Intent(MyTripActivity.this, OrderActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("order", od);
								intent.putExtras(bundle);
								MyTripActivity.this.startActivity(intent);
								AnimationUtil.AnimationPushToLeft(MyTripActivity.this);
							}

						} else {
							// Ended states open the read-only order screen; a state in neither
							// group does nothing when tapped.
							if (od.getState() == OrderStatus.CANCEL_CONFIRMED.ordinal() || od.getState() == OrderStatus.CANCELLING.ordinal() || od.getState() == OrderStatus.FREEED.ordinal()
									|| od.getState() == OrderStatus.CANCELLINGS.ordinal() || od.getState() == OrderStatus.COMPLATED.ordinal()) {
								Intent intent = new Intent(MyTripActivity.this, OrderCanceledOrCompletedActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("order", od);
								intent.putExtras(bundle);
								MyTripActivity.this.startActivity(intent);
								AnimationUtil.AnimationPushToLeft(MyTripActivity.this);
							}
						}
					}
				}
			});

			return convertView;
		}

	}

	public class HistoryCancelTask extends CancelTask {
		/**
		 * An empty result or "-1" means the cancel failed. Otherwise the order named by the
		 * result's "orderId" is set to CANCEL_CONFIRMED in the database and the list is reloaded.
		 */
		protected void onResult(HashMap<String, String> result) {
			if (TextUtils.isEmpty(result.get("result"))) {
				DialogUtil.showLongToast(MyTripActivity.this, R.string.order_cancle_tost_faild);
			} else if (result.get("result").equals("-1")) {
				DialogUtil.showLongToast(MyTripActivity.this, R.string.order_cancle_tost_faild);
			} else {
				Order orderItem = OrderManager.getInstance().queryByOrderId(result.get("orderId"));
				orderItem.setState(OrderStatus.CANCEL_CONFIRMED.ordinal());
				OrderManager.getInstance().update(orderItem);
				ToastUtil.showShortToast(getString(R.string.history_order_is_canceled_success), MyTripActivity.this);
				list = getOrderList(minLoad, maxLoad);
				adapter = new MyAdapter(MyTripActivity.this, list);
				history.setAdapter(adapter);
			}
		}
	}

	public class HistoryStateTask extends StateTask {
		protected void onResult(HashMap<String, String> result) {
			// A null result or "-1" only closes the progress dialog and leaves the order
			// unchanged.
			if (result.get("result") == null || (result.get("result") != null && result.get("result").equals("-1"))) {
				DialogUtil.dismissProgress(MyTripActivity.this);
			} else {
				String res = result.get("result");
				// The state is the text before the first '&'; for example, a result of "2&x"
				// stores state 2. A non-numeric first part makes parseInt throw.
				String[] str = res.split("&");
				String ts = str[0];
				Order orderItem = OrderManager.getInstance().queryByOrderId(result.get("orderId"));
				orderItem.setState(Integer.parseInt(ts));
				OrderManager.getInstance().update(orderItem);
				// Rebuilds the adapter over the same list object; the refreshed order is then
				// handed to OrderActivity.
				adapter = new MyAdapter(MyTripActivity.this, list);
				history.setAdapter(adapter);
				Intent intent = new Intent(MyTripActivity.this, OrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", orderItem);
				intent.putExtras(bundle);
				MyTripActivity.this.startActivity(intent);
				AnimationUtil.AnimationPushToLeft(MyTripActivity.this);
			}
		}
	}

	private String setText(int value) {
		// BIDDED, CUSTOMER_GOTON and DISPATCHED share the in-progress label. CANCELLING,
		// CANCELLINGS and CANCEL_CONFIRMED show canceled-by-passenger, and FREEED shows
		// canceled-by-driver. Any other value, including BROADCASTING, gets the unsupported-status
		// text.
		String text = null;
		if (value == OrderStatus.BIDDED.ordinal()) {
			text = getString(R.string.history_order_status_is_ordering);
		} else if (value == OrderStatus.CUSTOMER_GOTON.ordinal()) {
			text = getString(R.string.history_order_status_is_ordering);
		} else if (value == OrderStatus.DISPATCHED.ordinal()) {
			text = getString(R.string.history_order_status_is_ordering);
		} else if (value == OrderStatus.COMPLATED.ordinal()) {
			text = getString(R.string.history_order_is_completed);
		} else if (value == OrderStatus.CANCELLING.ordinal()) {
			text = getString(R.string.history_order_order_canceled_passenger);
		} else if (value == OrderStatus.CANCELLINGS.ordinal()) {
			text = getString(R.string.history_order_order_canceled_passenger);
		} else if (value == OrderStatus.CANCEL_CONFIRMED.ordinal()) {
			text = getString(R.string.history_order_order_canceled_passenger);
		} else if (value == OrderStatus.FREEED.ordinal()) {
			text = getString(R.string.history_order_order_canceled_driver);
		} else {
			text = getString(R.string.history_order_status_is_nosupper);

		}
		return text;
	}

	public static void isCancled(boolean complated) {
		// The public static setter pairs with the private getter below, which onResume reads.
		OrderIsCancled = complated;
	}

	private static boolean isCancled() {
		return OrderIsCancled;
	}

}
