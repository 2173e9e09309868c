package com.brisaza.findmycar;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.brisaza.findmycar.location.AmapLocationGetter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/** Plays the device's GPS: fixes go through the shadow LocationManager to the AMap location SDK. */
final class Gps {

    /** Grants the location permissions and turns the GPS provider on. */
    static void on() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        shadowOf(manager()).setProviderEnabled(GPS_PROVIDER, true);
    }

    /** Feeds one fix once the SDK listens, and waits until the app has published it. */
    static void fix(double lat, double lng, float accuracy) throws InterruptedException {
        ShadowLocationManager shadow = shadowOf(manager());
        long end = System.currentTimeMillis() + 20000;
        while (shadow.getLocationRequests(GPS_PROVIDER).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        AMapLocation before = AmapLocationGetter.nowLocation;
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadow.simulateLocation(location);
        while (AmapLocationGetter.nowLocation == before && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
