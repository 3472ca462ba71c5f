/*
 * Serializable holder for one order. Coordinates, time and ids are kept as text, so callers parse
 * them; gender, personNumber and state are ints. toString lists most fields but leaves out name,
 * gender, callBackPhoneNumber, road, mark and orderMore.
 */
package net.dorlevik.zhzx.beans;

import java.io.Serializable;

/**
 * An order placed by the passenger. id is the local row id (set by OrderManager.insert),
 * orderid the id the server answered. lat/lon is the pick-up point, userCarTime the
 * time in milliseconds as text, state an OrderStatus ordinal.
 */
public class Order implements Serializable {

	/**
	 * Changing this value makes Orders serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until a row id is set.
	 */
	private long id;
	/**
	 * BaseActivity's tasks send this id and key their results under "orderId".
	 */
	private String orderid;
	private String customerId;
	private String name;
	private int gender;
	private String callBackPhoneNumber;
	private String pickupPlace;
	/**
	 * Pick-up latitude and longitude are text, so they must be parsed to doubles before use on the
	 * map.
	 */
	private String lat;
	private String lon;
	private String road;
	private String mark;
	private String destn;
	private String destnLat;
	private String destnLon;
	/**
	 * Parse with Long.parseLong before comparing, because text order differs from number order for
	 * values of different lengths: "999" sorts after "1000".
	 */
	private String userCarTime;
	private int personNumber;
	/**
	 * Holds an ordinal, so reordering OrderStatus constants would change what an existing int
	 * means.
	 */
	private int state;
	private String carno;
	/**
	 * OrderMore must be Serializable too; otherwise serializing an Order with this field set
	 * throws NotSerializableException.
	 */
	private OrderMore orderMore;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getCallBackPhoneNumber() {
		return callBackPhoneNumber;
	}

	public void setCallBackPhoneNumber(String callBackPhoneNumber) {
		this.callBackPhoneNumber = callBackPhoneNumber;
	}

	public String getPickupPlace() {
		return pickupPlace;
	}

	public void setPickupPlace(String pickupPlace) {
		this.pickupPlace = pickupPlace;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getDestn() {
		return destn;
	}

	public void setDestn(String destn) {
		this.destn = destn;
	}

	public String getDestnLat() {
		return destnLat;
	}

	public void setDestnLat(String destnLat) {
		this.destnLat = destnLat;
	}

	public String getDestnLon() {
		return destnLon;
	}

	public void setDestnLon(String destnLon) {
		this.destnLon = destnLon;
	}

	public String getUserCarTime() {
		return userCarTime;
	}

	public void setUserCarTime(String userCarTime) {
		this.userCarTime = userCarTime;
	}

	public int getPersonNumber() {
		return personNumber;
	}

	public void setPersonNumber(int personNumber) {
		this.personNumber = personNumber;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public OrderMore getOrderMore() {
		return orderMore;
	}

	public void setOrderMore(OrderMore orderMore) {
		this.orderMore = orderMore;
	}

	@Override
	public String toString() {
		return "Order [id=" + id + ", orderid=" + orderid + ", customerId=" + customerId
				+ ", pickupPlace=" + pickupPlace + ", lat=" + lat + ", lon=" + lon
				+ ", destn=" + destn + ", destnLat=" + destnLat + ", destnLon=" + destnLon
				+ ", userCarTime=" + userCarTime + ", personNumber=" + personNumber
				+ ", state=" + state + ", carno=" + carno + "]";
	}
}
