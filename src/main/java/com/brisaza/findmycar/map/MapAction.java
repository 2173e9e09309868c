package com.brisaza.findmycar.map;

/**
 * Map operations take plain latitude/longitude doubles, so callers never handle map-library types.
 */
public interface MapAction {

	void moveToLocation(double lat, double lng);

	void updateMyMarker(double lat, double lng, float radius);

	void addCarMarker(double lat, double lng, float arrow_zoom, int angle_int);

	void showAll();

	void setAngle(int angle_int);

	int getAngle();

	boolean isHaveCarMarker();

	void removeCarMarker();

	void navi();

	void setMapMode();

	boolean isLockView();

	void setLockView(boolean lockView);
}
