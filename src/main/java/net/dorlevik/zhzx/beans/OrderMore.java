/*
 * Holds one order's extra choices as a serializable value. OrderMoreManager.add writes every field
 * to a row of order_more, and queryByOrderId reads them back from the newest row with the same
 * orderid.
 */
package net.dorlevik.zhzx.beans;

import java.io.Serializable;

/**
 * The extra choices of an order. oid is the local row id of its Order,
 * ordertype 1 marks a booking, 0 an immediate order.
 */
public class OrderMore implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Copied into the oid column as given. OrderMoreManager never fills it itself, so the caller
	 * sets it from the Order's row id.
	 */
	private int oid;
	private String orderid;
	private int merger;
	private int tips;
	private int deadPrice;
	private int category;
	/**
	 * OrderManager.queryOnGoingCommonOrder treats 1 as a booking, and any other value, or no
	 * order_more row at all, as immediate.
	 */
	private int ordertype;

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getMerger() {
		return merger;
	}

	public void setMerger(int merger) {
		this.merger = merger;
	}

	public int getTips() {
		return tips;
	}

	public void setTips(int tips) {
		this.tips = tips;
	}

	public int getDeadPrice() {
		return deadPrice;
	}

	public void setDeadPrice(int deadPrice) {
		this.deadPrice = deadPrice;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}
}
