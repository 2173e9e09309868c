/*
 * Contract for a map component: moving the view, updating the user's marker with a radius, placing
 * or removing a car marker with angle, navigation and a view lock.
 */
package com.brisaza.findmycar.map;

public interface MapAction {

	void moveToLocation(double lat, double lng);

	void updateMyMarker(double lat, double lng, float radius);

	void addCarMarker(double lat, double lng, float acc, int angle);

	void showAll();

	void setAngle(int azimuth);

	int getAngle();

	boolean isHaveCarMarker();

	void removeCarMarker();

	void navi();

	void setMapMode();

	boolean isLockView();

	void setLockView(boolean lockView);
}
