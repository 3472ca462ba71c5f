/*
 * Checks the map's selections before an order is placed. The first missing piece gets a toast and
 * the method returns false.
 */
package net.dorlevik.zhzx.utils.asynctask;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.zhzx.R;
import net.dorlevik.zhzx.beans.Appointment;
import net.dorlevik.zhzx.beans.Origin;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.utils.ToastUtil;

/**
 * 下单前的检查
 */
public class OrderTask {
	private Context context;

	public OrderTask(Context context) {
		this.context = context;
	}

	/**
	 * 检查能否下单：已定位到地图中心；预约单（APPOINTMENT_READY）须有用车时间、上车点和目的地，
	 * 即时单须有目的地。不通过时提示原因并返回false
	 */
	public boolean verify(LatLng centerPoint, AppStatus status, Appointment appoint,
			Terminal terminalPoint, Origin origin) {
		// The checks run in a fixed order and stop at the first failure, so only one message
		// shows. A missing map centre is reported even for appointment orders.
		if (centerPoint == null) {
			return fail(R.string.baidu_map_cannot_located_later_try);
		}
		if (status == AppStatus.APPOINTMENT_READY) {
			// Example: an appointment with time 0 stops here with the time message, before the
			// start and end points are looked at.
			if (appoint == null || appoint.getDetailTime() == 0) {
				return fail(R.string.appointment_time_cannot_be_null);
			}
			if (appoint.getPointStart() == null) {
				return fail(R.string.appointment_origin_cannot_be_null);
			}
			if (appoint.getPointEnd() == null) {
				return fail(R.string.appointment_terminal_cannot_be_null);
			}
		} else if (terminalPoint == null || StringUtil.isEmpty(terminalPoint.getAddressName())) {
			// Every status other than APPOINTMENT_READY needs a destination with a non-empty name.
			return fail(R.string.baidu_map_terminal_cannot_benull);
		}
		return true;
	}

	private boolean fail(int resId) {
		ToastUtil.showShortToast(context.getString(resId), context);
		return false;
	}
}
