/*
 * Builds an OrderTaxi from the dispatch answer split at "&", taking each field by its position.
 */
package net.dorlevik.zhzx.utils.beanutil;

import net.dorlevik.zhzx.beans.OrderTaxi;

/**
 * 派车应答转为车辆信息
 */
public class OrderTaxiUtil {

	/**
	 * 派车应答按&拆开的各项：state&carno&driverName&identity&companyName&carPhone&driverPhone&level，
	 * 缺少的项留空，星级不是数字时为0
	 */
	public static OrderTaxi setDataToTaxi(String[] info) {
		OrderTaxi taxi = new OrderTaxi();
		taxi.setLicenseNumber(get(info, 1));
		taxi.setDriverName(get(info, 2));
		taxi.setIdentity(get(info, 3));
		taxi.setCompanyName(get(info, 4));
		taxi.setCarPhone(get(info, 5));
		taxi.setDriverPhone(get(info, 6));
		try {
			taxi.setLevel(Integer.parseInt(get(info, 7)));
		} catch (NumberFormatException e) {
			taxi.setLevel(0);
		}
		return taxi;
	}

	private static String get(String[] info, int index) {
		// An index past the end gives null. For the level, parseInt(null) throws
		// NumberFormatException, so an answer with only seven parts gets level 0.
		return index < info.length ? info[index] : null;
	}
}
