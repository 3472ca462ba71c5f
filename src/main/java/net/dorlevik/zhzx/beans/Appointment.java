package net.dorlevik.zhzx.beans;

import com.baidu.mapapi.model.LatLng;

/**
 * A booking being filled in: the time (milliseconds, 0 until chosen) and the origin and
 * destination as "name:address" with their points.
 */
public class Appointment {

	private long detailTime;
	private String startAdd;
	private String endAdd;
	private LatLng pointStart;
	private LatLng pointEnd;

	private static Appointment instance;

	/** A new booking is the one getInstance() returns from then on: the map starts each one blank. */
	public Appointment() {
		instance = this;
	}

	public static Appointment getInstance() {
		if (instance == null) {
			instance = new Appointment();
		}
		return instance;
	}

	public long getDetailTime() {
		return detailTime;
	}

	public void setDetailTime(long detailTime) {
		this.detailTime = detailTime;
	}

	public String getStartAdd() {
		return startAdd;
	}

	public void setStartAdd(String startAdd) {
		this.startAdd = startAdd;
	}

	public String getEndAdd() {
		return endAdd;
	}

	public void setEndAdd(String endAdd) {
		this.endAdd = endAdd;
	}

	public LatLng getPointStart() {
		return pointStart;
	}

	public void setPointStart(LatLng pointStart) {
		this.pointStart = pointStart;
	}

	public LatLng getPointEnd() {
		return pointEnd;
	}

	public void setPointEnd(LatLng pointEnd) {
		this.pointEnd = pointEnd;
	}
}
