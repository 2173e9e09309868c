/*
 * Opens directions to the car in whichever installed map app fits the region flag from MyApp. When
 * isChina is set it tries Amap, then Baidu Map, then Google Maps; otherwise it tries only Google
 * Maps. If no matching app is installed nothing happens, and any launch failure is caught and
 * printed.
 */
package com.brisaza.findmycar.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brisaza.findmycar.MyApp;
import com.brisaza.findmycar.R;

import java.net.URISyntaxException;

/**
 * 导航引擎
 * 
 * 
 */

public class NaviUtil {

	/**
	 * 导航到停车位置
	 */
	@SuppressWarnings("deprecation")
	public static void openMap(double now_lat, double now_lng, double to_lat, double to_lng, Context context) {
		boolean isHaveAmap = OtherUtil.checkPackage("com.autonavi.minimap");
		boolean isHaveBaiduMap = OtherUtil.checkPackage("com.baidu.BaiduMap");
		boolean isHaveGoogleMap = OtherUtil.checkPackage("com.google.android.apps.maps");
		try {
			if (MyApp.getInstance().isChina()) {
				if (isHaveAmap) {
					// Amap gets only the destination and a label from R.string.my_car, and the
					// coordinates are passed exactly as given, with no conversion here.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=com.brisaza.findmycar&poiname=" 
					+ context.getString(R.string.my_car) + "&lat="+ to_lat + "&lon=" 
							+ to_lng + "&dev=1&style=2"));
					intent.setPackage("com.autonavi.minimap");
					context.startActivity(intent);
				} else if (isHaveBaiduMap) {
					// note: the destination is same as above(amap).
					Intent intent;
					try {
						// Intent.getIntent parses the intent: URI into an intent aimed at Baidu
						// Map with both origin and destination; this call is deprecated, which is
						// why the method suppresses the warning.
						intent = Intent
								.getIntent("intent://map/direction?origin=latlng:"
										+ now_lat
										+ ","
										+ now_lng
										+ "&destination=latlng:"
										+ to_lat
										+ ","
										+ to_lng
										+ "&mode=driving&src=com.brisaza.findmycar|findmycar#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						context.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (isHaveGoogleMap) {
					googleMap(now_lat, now_lng, to_lat, to_lng, context);
				}
			} else {
				if (isHaveGoogleMap) {
					googleMap(now_lat, now_lng, to_lat, to_lng,context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void googleMap(double now_lat, double now_lng, double to_lat, double to_lng,Context context) {
		Uri uri = Uri.parse("http://maps.google.com/maps?f=d&saddr=" + 
		                    now_lat + "%20+" + now_lng + "+&daddr=" + to_lat + "%20" + to_lng + "&hl=en");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Because the activity class is set explicitly, the launch throws if that activity is
		// absent, and when called from openMap the outer catch absorbs it.
		intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
		context.startActivity(intent);
	}
}
