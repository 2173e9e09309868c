/*
 * Drives Robolectric shadows in place of the phone's hardware. It covers permissions and the GPS
 * provider, GPS fixes that travel through the shadow LocationManager into the AMap SDK and on to
 * the app's getter, and network fixes injected straight into that getter. It also covers installed
 * packages and an orientation sensor. Tests call gpsOn before the activity starts and gpsFix after
 * it, because gpsFix waits for the SDK to register a GPS request. The fix helpers and idle drain
 * the main looper so broadcasts and posted work have run before assertions.
 */
package com.brisaza.findmycar;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.brisaza.findmycar.location.AmapLocationGetter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Plays the device: GPS fixes through the shadow LocationManager to the AMap SDK, and the compass. */
final class Device {

    /** Grants the location permissions and turns the GPS provider on. */
    static void gpsOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(GPS_PROVIDER, true);
    }

    /** Feeds one GPS fix once the SDK listens, and waits until the app has published it. */
    static void gpsFix(double lat, double lng, float accuracy) throws InterruptedException {
        ShadowLocationManager shadow = shadowOf(locationManager());
        // One twenty-second wall-clock deadline bounds both waits below. When it passes, the
        // method returns without failing, and the test's own assertions then catch the missing
        // fix.
        long end = System.currentTimeMillis() + 20000;
        while (shadow.getLocationRequests(GPS_PROVIDER).isEmpty() && System.currentTimeMillis() < end) {
            idle(5);
        }
        // Advances the looper's clock three seconds, longer than the 2000 ms interval the getter
        // requests, before the fix is fed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The reference held now. The loop below ends when the getter replaces it, which the
        // getter does only for an error-free fix.
        AMapLocation before = AmapLocationGetter.nowLocation;
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadow.simulateLocation(location);
        while (AmapLocationGetter.nowLocation == before && System.currentTimeMillis() < end) {
            idle(5);
        }
    }

    /** A network fix, handed to the app's getter as the location SDK would. */
    static void lbsFix(double lat, double lng) {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(100);
        // Skips the SDK and the LocationManager, so the fix arrives whatever the provider state.
        // The looper idle then delivers the broadcast the getter sends.
        MyApp.getInstance().amapLocationGetter.onLocationChanged(location);
        shadowOf(getMainLooper()).idle();
    }

    /** Installs the named apps on the device. */
    static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    static void addCompass() {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
    }

    static void heading(float degrees) {
        Sensor compass = sensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(compass, new float[] {degrees, 0, 0}).build());
    }

    /** Lets background work (AsyncTask, HTTP) finish for about ms milliseconds. */
    static void idle(int ms) throws InterruptedException {
        // Sleeps in real 5 ms steps so other threads can progress, draining the main looper after
        // each step. A zero or negative ms does nothing.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
