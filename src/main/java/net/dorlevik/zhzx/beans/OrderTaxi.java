/*
 * Carries the car and driver for one order between OrderTaxiManager and its callers. insert stores
 * every field in a row of order_taxi, and queryByOrderId rebuilds an OrderTaxi from the newest row
 * for an orderid.
 */
package net.dorlevik.zhzx.beans;

/**
 * The car and driver dispatched to an order.
 */
public class OrderTaxi {

	/**
	 * Stored in the lowercase orderid column, the key OrderTaxiManager searches by. Several rows
	 * may share it, and the newest one is returned.
	 */
	private String orderId;
	private String licenseNumber;
	private String driverName;
	private String identity;
	private String companyName;
	private String carPhone;
	private String driverPhone;
	private int level;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCarPhone() {
		return carPhone;
	}

	public void setCarPhone(String carPhone) {
		this.carPhone = carPhone;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public String toString() {
		// Leaves out carPhone and driverPhone, so printing this object shows no phone numbers.
		return "OrderTaxi [orderId=" + orderId + ", licenseNumber=" + licenseNumber
				+ ", driverName=" + driverName + ", identity=" + identity + ", companyName="
				+ companyName + ", level=" + level + "]";
	}
}
