/*
 * Resets the given OrderMore, or a new one when given null, to the defaults for a new order, and
 * returns that same object.
 */
package net.dorlevik.zhzx.utils.beanutil;

import net.dorlevik.zhzx.beans.OrderMore;

/**
 * 订单附加信息
 */
public class OrderMoreUtil {

	/**
	 * 每张新订单的附加信息：不拼车、无小费、无一口价、普通车型、即时单（预约单由调用者再设为1）
	 */
	public static OrderMore setDataToOrderMore(OrderMore orderMore) {
		if (orderMore == null) {
			orderMore = new OrderMore();
		}
		orderMore.setOid(0);
		orderMore.setOrderid(null);
		orderMore.setMerger(0);
		orderMore.setTips(0);
		orderMore.setDeadPrice(0);
		orderMore.setCategory(0);
		orderMore.setOrdertype(0);
		return orderMore;
	}
}
