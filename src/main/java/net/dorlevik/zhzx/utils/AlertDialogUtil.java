/*
 * Shows a one-button dialog built from the appointment_dialog layout with the booking message. The
 * button only dismisses the dialog.
 */
package net.dorlevik.zhzx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import net.dorlevik.zhzx.R;

/**
 * 预约订单派车成功后的提示框
 */
public class AlertDialogUtil {

	public static void showIsBookingOrderDialog(Activity activity) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// 自定义布局须在show之后设置，否则会被对话框自己的内容替换
		dialog.show();
		dialog.getWindow().setContentView(R.layout.appointment_dialog);
		// The views come from the window after setContentView, so they are looked up through
		// dialog.getWindow() and not from a layout inflated beforehand.
		TextView message = (TextView) dialog.getWindow().findViewById(
				R.id.appointment_dialog_message);
		message.setText(R.string.dadi_dateorder);
		dialog.getWindow().findViewById(R.id.appointment_dialog_positive_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}
}
