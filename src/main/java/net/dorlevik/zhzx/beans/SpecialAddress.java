/*
 * Holds one saved address, with the same place fields as Origin and Terminal plus a type, and
 * offers a lazily created shared instance.
 */
package net.dorlevik.zhzx.beans;

/**
 * A saved address: type 0 home, 1 company. A new one (and the shared instance) has
 * neither type.
 */
public class SpecialAddress {

	private String address;
	private String addressName;
	private double pointLat;
	private double pointLon;
	/**
	 * Defaults to -1, so a new address matches neither queryByType(0) nor queryByType(1) until a
	 * type is set.
	 */
	private int type = -1;

	private static SpecialAddress instance;

	public static SpecialAddress getInstance() {
		// The instance is created on the first call without locking. Every later caller gets and
		// changes the same object, so its fields stay until they are overwritten.
		if (instance == null) {
			instance = new SpecialAddress();
		}
		return instance;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
