/*
 * Builds the order object from the map's selections and reports failed order answers.
 * verifyConfirm reads the one stored user, so a user must be saved before ordering. It expects the
 * inputs that OrderTask.verify has already checked for the current status.
 */
package net.dorlevik.zhzx.utils.beanutil;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;

import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.zhzx.R;
import net.dorlevik.zhzx.beans.Appointment;
import net.dorlevik.zhzx.beans.Order;
import net.dorlevik.zhzx.beans.Origin;
import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.beans.UserInfo;
import net.dorlevik.zhzx.beans.status.AppStatus;
import net.dorlevik.zhzx.beans.status.OrderStatus;
import net.dorlevik.zhzx.database.manager.UserInfoManager;
import net.dorlevik.zhzx.utils.DialogUtil;

/**
 * 由界面上的选择生成订单
 */
public class OrderUtil {

	/**
	 * 生成一张新订单。预约单（APPOINTMENT_READY）取预约的时间、上车点和目的地；即时单取地图中心为上车点、
	 * 上车点名称和所选目的地，用车时间为现在。乘客信息取本机保存的用户。坐标为百度坐标，发送时再转换
	 */
	public static Order verifyConfirm(Context context, AppStatus status, Appointment appoint,
			Terminal terminalPoint, Origin origin, LatLng centerPoint) {
		Order order = new Order();
		// queryOnly must return a user, because the customer id, gender and callback phone all
		// come from it.
		UserInfo user = UserInfoManager.getInstance().queryOnly();
		order.setCustomerId(user.getCustomerId());
		// registration stores no name, and msgOrderConn encodes it: send it empty
		order.setName(user.getName() == null ? "" : user.getName());
		order.setGender(user.getGender());
		order.setCallBackPhoneNumber(user.getTelephone());
		order.setPersonNumber(1);
		// Every new order starts as waiting for cars, stored as the ordinal of WAITINGCARS, the
		// same number OrderStateService later reads back as a state.
		order.setState(OrderStatus.WAITINGCARS.ordinal());
		if (status == AppStatus.APPOINTMENT_READY) {
			// The appointment branch leaves road unset, while the immediate branch fills it from
			// the origin.
			order.setPickupPlace(appoint.getStartAdd());
			order.setLat(String.valueOf(appoint.getPointStart().latitude));
			order.setLon(String.valueOf(appoint.getPointStart().longitude));
			order.setDestn(appoint.getEndAdd());
			order.setDestnLat(String.valueOf(appoint.getPointEnd().latitude));
			order.setDestnLon(String.valueOf(appoint.getPointEnd().longitude));
			order.setUserCarTime(String.valueOf(appoint.getDetailTime()));
		} else {
			order.setPickupPlace(origin.getAddressName());
			order.setRoad(origin.getAddress());
			order.setLat(String.valueOf(centerPoint.latitude));
			order.setLon(String.valueOf(centerPoint.longitude));
			order.setDestn(terminalPoint.getAddressName());
			order.setDestnLat(String.valueOf(terminalPoint.getPointLat()));
			order.setDestnLon(String.valueOf(terminalPoint.getPointLon()));
			// An immediate order's use time is the current time, written as a decimal string of
			// milliseconds.
			order.setUserCarTime(String.valueOf(System.currentTimeMillis()));
		}
		return order;
	}

	/**
	 * 下单应答为空或-1时提示下单失败
	 */
	public static void showErrorResult(Context context, String result) {
		// Trimming means " -1 " also counts as a failure. Any other non-empty answer shows
		// nothing.
		if (StringUtil.isEmpty(result) || "-1".equals(result.trim())) {
			DialogUtil.showShortToast(context, R.string.order_submit_failed);
		}
	}
}
