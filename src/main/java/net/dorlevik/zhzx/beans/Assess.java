/*
 * Plain holder for one order's rating: order id, car number, score and rating time, each with a
 * getter and setter and no checks on the values.
 */
package net.dorlevik.zhzx.beans;

/**
 * The passenger's rating of an order. A serviceEvaluate of 0 means not rated.
 */
public class Assess {

	private String orderid;
	private String carNo;
	private int serviceEvaluate;
	private long assTime;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public int getServiceEvaluate() {
		return serviceEvaluate;
	}

	public void setServiceEvaluate(int serviceEvaluate) {
		this.serviceEvaluate = serviceEvaluate;
	}

	public long getAssTime() {
		return assTime;
	}

	public void setAssTime(long assTime) {
		this.assTime = assTime;
	}
}
