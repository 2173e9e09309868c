/*
 * Wraps an AMap location client that asks for high-accuracy fixes every two seconds and routes
 * each error-free fix into three places: the shared static nowLocation, the app's inside-China
 * flag and a broadcast. Callers start and stop the client. Readers of nowLocation listen for
 * BroadCastName, since the field changes only inside the SDK callback.
 */
package com.brisaza.findmycar.location;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brisaza.findmycar.MyApp;
import com.brisaza.findmycar.util.GeoCoordinate;
import com.brisaza.findmycar.util.Rectangle;

/**
 * Keeps the latest fix from the AMap location SDK in nowLocation and announces each one with the
 * BroadCastName broadcast. Fixes with an error code are dropped.
 */
public class AmapLocationGetter implements AMapLocationListener {
	/**
	 * Static and shared by every instance. It stays null until the first good fix, and
	 * stopGetLocation does not clear it.
	 */
	public static AMapLocation nowLocation;
	public static String BroadCastName = "com.brisaza.findmycar.LOCATION";

	private Context context;
	private AMapLocationClient client;

	public AmapLocationGetter(Context context) {
		this.context = context;
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setInterval(2000);
		client = new AMapLocationClient(context);
		client.setLocationOption(option);
		client.setLocationListener(this);
	}

	public void startGetLocation() {
		client.startLocation();
	}

	public void stopGetLocation() {
		client.stopLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null || location.getErrorCode() != 0) {
			return;
		}
		// Stored before the broadcast goes out, so a receiver that reads nowLocation sees this
		// fix.
		nowLocation = location;
		MyApp.getInstance().setIsChina(Rectangle.IsInsideChina(new GeoCoordinate(location.getLatitude(), location.getLongitude())));
		context.sendBroadcast(new Intent(BroadCastName));
	}
}
