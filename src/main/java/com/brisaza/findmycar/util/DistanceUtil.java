package com.brisaza.findmycar.util;

import android.location.Location;

/**
 * 计算距离
 * 
 */

public class DistanceUtil {
	public static final double EARTH_RADIUS = 6378137.0;// 赤道半径(单位m)

	/**
	 * 转化为弧度(rad)
	 */

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 求两经纬度距离
	 * 
	 * @param lat1
	 *            第一点的纬度
	 * @param lon1
	 *            第一点的经度
	 * @param lat2
	 *            第二点的纬度
	 * @param lon2
	 *            第二点的经度
	 * @return 返回的距离，单位m
	 */

	public static double getDistance(double lat1, double lon1, double lat2,
			double lon2) {
		// Haversine distance on a sphere of EARTH_RADIUS, with inputs in degrees.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lon1) - rad(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to six decimal places of a metre.
		s = Math.round(s * 1000000) / 1000000.0;
		return s;
	}

	/**
	 * 从当前经纬度到目的经纬度的角度值
	 * 
	 * @param sLatitude
	 *            当前纬度
	 * @param sLongitude
	 *            当前经度
	 * @param eLatitude
	 *            目标纬度
	 * @param eLongitude
	 *            目标经度
	 * @return 0-360度，北为零
	 */

	public static int getBearing(double sLatitude, 
			double sLongitude,
			double eLatitude, 
			double eLongitude) {
		double yCurrValue = sLatitude;
		double xCurrValue = sLongitude;
		double delta_x = 0;
		double delta_y = 0;
		// One reused slot; distanceBetween writes the distance into results[0].
		float[] results = new float[1];
		// east-west offset along the current latitude
		Location.distanceBetween(yCurrValue, xCurrValue, yCurrValue,
				eLongitude, results);
		// distanceBetween gives an unsigned distance, so the east or west sign comes from
		// comparing longitudes.
		delta_x = results[0];
		if (eLongitude < sLongitude) {
			delta_x = -delta_x;
		}
		// north-south offset along the target longitude
		Location.distanceBetween(yCurrValue, eLongitude, eLatitude,
				eLongitude, results);
		// Likewise, the north or south sign comes from comparing latitudes.
		delta_y = results[0];
		if (eLatitude < yCurrValue) {
			delta_y = -delta_y;
		}

		// The cast truncates, for example 44.9 becomes 44.
		return (int) getAngle(delta_x, delta_y);
	}

	/**
	 * 算角度时的辅助方法
	 * 
	 * @param dx
	 *            东西方向偏移
	 * @param dy
	 *            南北方向偏移
	 * @return 角度值 0-360度，北为零
	 */
	private static double getAngle(double dx, double dy) {
		double rt = 0;

		// This avoids dividing by zero. A pure east offset gives 90 and a pure west offset gives
		// 270; dx == 0 here also yields 90.
		if (dy == 0) {
			rt = (dx >= 0) ? 90 : 270;
		}

		else {
			double iAngle = Math.abs(Math.atan(Math.abs(dx / dy)) * 180
					/ 3.14159);

			// Folds the first-quadrant angle into the right quadrant. Equal positive dx and dy
			// give 45; dx = 1 and dy = -1 give 135.
			if ((dx >= 0) && (dy > 0)) {
				rt = 0 + iAngle;
			} else if ((dx >= 0) && (dy < 0)) {
				rt = 180 - iAngle;
			} else if ((dx < 0) && (dy < 0)) {
				rt = 180 + iAngle;
			} else if ((dx < 0) && (dy > 0)) {
				rt = 360 - iAngle;
			}
		}

		return rt;
	}
}
