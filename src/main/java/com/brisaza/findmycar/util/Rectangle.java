package com.brisaza.findmycar.util;

/**
 * A latitude/longitude box. A few boxes together roughly cover mainland China.
 */
public class Rectangle {
	private static final Rectangle[] CHINA = {
			new Rectangle(21.5, 97.5, 42.0, 122.6), // east and centre
			new Rectangle(18.1, 108.6, 21.5, 111.1), // Hainan and the south coast
			new Rectangle(29.0, 78.5, 40.0, 97.5), // Tibet, Qinghai, southern Xinjiang
			new Rectangle(40.0, 80.0, 49.2, 96.0), // northern Xinjiang
			new Rectangle(38.7, 122.6, 42.0, 125.0), // Liaoning
			new Rectangle(42.0, 119.0, 53.6, 131.0) // the north-east
	};

	private double south, west, north, east;

	public Rectangle(double south, double west, double north, double east) {
		this.south = south;
		this.west = west;
		this.north = north;
		this.east = east;
	}

	private boolean contains(GeoCoordinate point) {
		return point.Latitude >= south && point.Latitude <= north && point.Longitude >= west
				&& point.Longitude <= east;
	}

	public static boolean IsInsideChina(GeoCoordinate point) {
		for (Rectangle rectangle : CHINA) {
			if (rectangle.contains(point)) {
				return true;
			}
		}
		return false;
	}
}
