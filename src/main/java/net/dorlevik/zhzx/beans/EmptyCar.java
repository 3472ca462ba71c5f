/*
 * Plain holder whose fields serve both uses, without checks. CarOverlay's request sets lat, lon,
 * radius and customerId but not carno.
 */
package net.dorlevik.zhzx.beans;

/**
 * A free car near the map centre (WGS84), and the nearby-car request (centre, radius,
 * customer).
 */
public class EmptyCar {

	private String carno;
	private double lat;
	private double lon;
	/**
	 * Whole metres; CarOverlay sets 3000.
	 */
	private int radius;
	private String customerId;

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
}
