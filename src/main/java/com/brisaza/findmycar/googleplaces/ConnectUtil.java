package com.brisaza.findmycar.googleplaces;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the Google Places web service. Its address is the system property "findmycar.places",
 * by default Google's nearby search.
 */
public class ConnectUtil {
	private static final String NEARBY_SEARCH = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";

	/**
	 * The nearby-search JSON for places within acc metres of lat,lng, or null on failure.
	 */
	public static String getNearbySearch(double lat, double lng, float acc) {
		String url = System.getProperty("findmycar.places", NEARBY_SEARCH) + "?location=" + lat + "," + lng + "&radius=" + acc;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
