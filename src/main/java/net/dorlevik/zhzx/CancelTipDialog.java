/*
 * Asks the user to confirm cancelling the Order passed in the "order" extra. Close only finishes.
 * Sure runs OrderCancelTask, a BaseActivity.CancelTask. When the server result is accepted, its
 * onResult marks the order cancelled, sets the app status, saves the order through OrderManager
 * and closes the dialog.
 */
package net.dorlevik.zhzx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.io.Serializable;
import java.util.HashMap;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.utils.DialogUtil;
import net.dorlevik.zhzx.utils.asynctask.TrackingTask;

public class CancelTipDialog extends BaseActivity {
	private Button close;
	private Button sure;
	private Order order = null;
	private String orderId;
	private TrackingTask task;
	/**
	 * Static, so another screen sets it through isTripIn before this dialog opens. It then holds
	 * across dialog instances until a successful cancel clears it.
	 */
	private static boolean IsMyTripIn = false;
	private Serializable getorder;
	private static String ORDER = "order";
	private static boolean DEBUG = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_tip_dialog);
		getorder = getIntent().getSerializableExtra(ORDER);
		order = (Order) getorder;
		close = (Button) findViewById(R.id.close);
		sure = (Button) findViewById(R.id.make_sure);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes the raw extra through execute(Serializable), which casts it to Order for
				// CancelTask.
				new OrderCancelTask().execute(getorder);
			}
		});

	}

	private void stopTrackingTask() {
		if (task != null) {
			task.stop();
		}
	}

	public static void isTripIn(boolean flag) {
		IsMyTripIn = flag;
	}

	private static boolean isMyTripIn() {
		return IsMyTripIn;
	}

	private class OrderCancelTask extends BaseActivity.CancelTask {

		@Override
		protected void onResult(HashMap<String, String> result) {

			// An empty or "-1" result shows the failure toast and keeps the dialog open for
			// another try.
			if (TextUtils.isEmpty(result.get("result"))) {
				DialogUtil
						.showLongToast(CancelTipDialog.this,
								R.string.order_cancle_tost_faild);
			} else if (result.get("result").equals("-1")) {
				DialogUtil
						.showLongToast(CancelTipDialog.this,
								R.string.order_cancle_tost_faild);
			} else {
				// Keeps the old state so the in-memory order can be put back if the database
				// update returns -1. The app status and the MyTripActivity flag are not rolled
				// back, and the dialog closes either way.
				final int state = order.getState();
				order.setState(OrderStatus.CANCEL_CONFIRMED.ordinal());
				app.status = AppStatus.CANCELD;
				stopTrackingTask();
				if (isMyTripIn()) {
					MyTripActivity.isCancled(true);
					isTripIn(false);

				}
				if (OrderManager.getInstance().update(order) != -1) {
					DialogUtil.showLongToast(CancelTipDialog.this,
							R.string.order_cancle_tost);
				} else {
					order.setState(state);
				}
				finish();
			}
		}

		public void execute(Serializable getorder) {
			super.execute((Order) getorder);
		}
	}

}
