/*
 * Parked-car record holding position, accuracy, angle, note and park time; the constructor sets
 * every field and only getters follow, so values never change after creation.
 */
package com.brisaza.findmycar.objects;

import java.io.Serializable;

public class Car implements Serializable {
	/**
	 * A fixed id keeps serialized Car objects readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -2490292575511138088L;
	private double lat;
	private double lng;
	private double acc;
	private double angle;
	private String note;
	private long parkTime;

	public Car(double lat, double lng, double acc, double angle, String note, long parkTime) {
		this.lat = lat;
		this.lng = lng;
		this.acc = acc;
		this.angle = angle;
		this.note = note;
		this.parkTime = parkTime;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public double getAcc() {
		return acc;
	}

	public double getAngle() {
		return angle;
	}

	public String getNote() {
		return note;
	}

	public long getParkTime() {
		return parkTime;
	}

}
