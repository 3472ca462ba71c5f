/*
 * Holds a pick-up point as an address line, a display name and a bd09ll latitude and longitude. It
 * implements Serializable so it can travel as one value.
 */
package net.dorlevik.zhzx.beans;

import java.io.Serializable;

/**
 * The pick-up point (bd09ll).
 */
public class Origin implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private String addressName;
	/**
	 * Latitude comes first, then longitude, the same field order as in Terminal and
	 * SpecialAddress.
	 */
	private double pointLat;
	private double pointLon;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public double getPointLat() {
		return pointLat;
	}

	public void setPointLat(double pointLat) {
		this.pointLat = pointLat;
	}

	public double getPointLon() {
		return pointLon;
	}

	public void setPointLon(double pointLon) {
		this.pointLon = pointLon;
	}
}
