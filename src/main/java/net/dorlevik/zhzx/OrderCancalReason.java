/*
 * Screen where the user picks one of three cancellation reasons for the order passed under the
 * "order" extra. Choosing a reason opens a confirmation dialog. Confirming starts OrderCancelTask
 * on the order, opens the map screen and finishes this activity at once, so the task's result is
 * handled after the finish. A result other than empty or "-1" marks the order CANCELLING, sets the
 * app status to CANCELD and saves the order. The back button and the close button only finish the
 * screen.
 */
package net.dorlevik.zhzx;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.HashMap;

import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.OrderManager;
import net.dorlevik.zhzx.utils.DialogUtil;

public class OrderCancalReason extends BaseActivity implements OnClickListener {
	private static String ORDER = "order";
	private static boolean DEBUG = true;
	private LinearLayout reasonone, reasontwo, reasonthree;
	private Button close;
	private ImageButton back;
	private Serializable orderget;
	private Order order = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_oder_reason);
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras: if it has none, getExtras returns null and this
		// line throws.
		order = (Order) bundle.getSerializable(ORDER);
		initUI();
	}

	private void initUI() {
		reasonone = (LinearLayout) findViewById(R.id.cancle_reason_one);
		reasontwo = (LinearLayout) findViewById(R.id.cancle_reason_two);
		reasonthree = (LinearLayout) findViewById(R.id.cancle_reason_three);
		close = (Button) findViewById(R.id.close_sure);
		back = (ImageButton) findViewById(R.id.cancel_reason_back);
		reasonone.setOnClickListener(this);
		reasontwo.setOnClickListener(this);
		reasonthree.setOnClickListener(this);
		close.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private class OrderCancelTask extends CancelTask {
		protected void onResult(HashMap<String, String> result) {
			if (TextUtils.isEmpty(result.get("result"))) {
				DialogUtil.showLongToast(OrderCancalReason.this, R.string.order_cancle_tost_faild);
			} else if (result.get("result").equals("-1")) {
				DialogUtil.showLongToast(OrderCancalReason.this, R.string.order_cancle_tost_faild);
			} else {
				// preState lets a failed update, where update returns -1, put the in-memory state
				// back; app.status is set to CANCELD before the update and is not changed back on
				// failure.
				int preState = order.getState();
				order.setState(OrderStatus.CANCELLING.ordinal());
				app.status = AppStatus.CANCELD;
				if (OrderManager.getInstance().update(order) != -1) {
					DialogUtil.showLongToast(OrderCancalReason.this, R.string.order_cancle_tost);

				} else {
					order.setState(preState);
				}
				// On a non-failure result the activity finishes whether or not the save worked; on
				// a failure result it stays open and shows the failure toast.
				OrderCancalReason.this.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_reason_back:
			OrderCancalReason.this.finish();
			break;
		case R.id.cancle_reason_one:
			final AlertDialog dialog1 = new AlertDialog.Builder(this).create();
			dialog1.show();
			dialog1.getWindow().setContentView(R.layout.cancel_tip_dialog);
			dialog1.getWindow().findViewById(R.id.make_sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					// The task starts before the map screen opens and this activity finishes, so
					// its result and toasts arrive after the finish and use this activity as
					// context.
					OrderCancelTask ct = new OrderCancelTask();
					ct.execute(order);
					Intent intent = new Intent(OrderCancalReason.this, BaiduMapActivity.class);
					OrderCancalReason.this.startActivity(intent);
					OrderCancalReason.this.finish();
				}
			});

			dialog1.getWindow().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					OrderCancalReason.this.finish();
				}
			});
			break;
		case R.id.cancle_reason_two:
			final AlertDialog dialog2 = new AlertDialog.Builder(this).create();
			dialog2.show();
			dialog2.getWindow().setContentView(R.layout.cancel_tip_dialog);
			dialog2.getWindow().findViewById(R.id.make_sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					OrderCancelTask ct = new OrderCancelTask();
					ct.execute(order);
					Intent intent = new Intent(OrderCancalReason.this, BaiduMapActivity.class);
					OrderCancalReason.this.startActivity(intent);
					OrderCancalReason.this.finish();
				}
			});

			// In this dialog, close only dismisses it and leaves the reason screen open; the close
			// buttons of the other two dialogs also finish the screen.
			dialog2.getWindow().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			break;
		case R.id.cancle_reason_three:
			final AlertDialog dialog3 = new AlertDialog.Builder(this).create();
			dialog3.show();
			dialog3.getWindow().setContentView(R.layout.cancel_tip_dialog);
			dialog3.getWindow().findViewById(R.id.make_sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog3.dismiss();
					OrderCancelTask ct = new OrderCancelTask();
					ct.execute(order);
					Intent intent = new Intent(OrderCancalReason.this, BaiduMapActivity.class);
					OrderCancalReason.this.startActivity(intent);
					OrderCancalReason.this.finish();
				}
			});

			dialog3.getWindow().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog3.dismiss();
					OrderCancalReason.this.finish();
				}
			});
			break;
		case R.id.close_sure:
			OrderCancalReason.this.finish();
			break;
		}

	}

}
