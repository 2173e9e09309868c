/*
 * Robolectric tests for the map screen. Each test saves a car, starts MapActivity, then reaches
 * into private fields by reflection: the map action object, its markers and the map's camera
 * target. Fixes and headings come from Device, so each assertion follows the same delivery path a
 * real fix takes. Casting the mapAction field to AmapAction or GmapAction checks which map was
 * built, and setDebug(true) is expected to give the Google one. The helpers depend on field names
 * such as camera, target, position, rotateAngle and infoWindow, so renaming those fields breaks
 * them.
 */
package com.brisaza.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brisaza.findmycar.location.AmapLocationGetter;
import com.brisaza.findmycar.map.AmapAction;
import com.brisaza.findmycar.map.GmapAction;
import com.brisaza.findmycar.objects.Car;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * Ninety minutes before the class loads. Every car saved here uses it, so each shows 1h 30min
     * parked.
     */
    private static final long PARKED = System.currentTimeMillis() - 90 * 60000;

    @Before
    public void setUp() {
        AmapLocationGetter.nowLocation = null;
        Device.gpsOn();
        Device.addCompass();
    }

    private static MapActivity open(double carLat, double carLng) {
        MyApp.getInstance().saveCarData(new Car(carLat, carLng, 5, 0, "Level 2", PARKED));
        return Robolectric.setupActivity(MapActivity.class);
    }

    private static double[] target(Object map) {
        // The private camera field and its target are read by reflection, and ReflectionHelpers
        // throws if a name no longer matches.
        Object target = getField(getField(map, "camera"), "target");
        return new double[] {getField(target, "latitude"), getField(target, "longitude")};
    }

    private static void assertAt(double lat, double lng, double[] point) {
        assertEquals(lat, point[0], 1e-6);
        assertEquals(lng, point[1], 1e-6);
    }

    private static double[] position(Object marker) {
        Object position = getField(marker, "position");
        return new double[] {getField(position, "latitude"), getField(position, "longitude")};
    }

    @Test
    public void amapShowsCarAndMeMovesAndOpensTheInfoWindow() throws Exception {
        MapActivity activity = open(52.5271, 13.3777);
        AmapAction action = getField(activity, "mapAction");
        AMap map = getField(activity, "aMap");
        Marker car = getField(action, "carMarker");
        assertEquals("my car", car.getTitle());
        assertAt(52.5271, 13.3777, position(car));
        // A click on the car marker returns true, so the click counts as handled.
        assertTrue(action.onMarkerClick(car));

        Device.gpsFix(52.5163, 13.3777, 12);
        Marker me = getField(action, "myMarker");
        assertAt(52.5163, 13.3777, position(me));
        assertNotNull(getField(action, "myCircle"));
        // The first fix moves the camera to the user's position.
        assertAt(52.5163, 13.3777, target(map));
        Device.heading(90);
        // A heading of 90 degrees rotates the user marker by -90.
        assertEquals(-90f, (float) getField(me, "rotateAngle"), 0);

        activity.findViewById(R.id.btn_car).performClick();
        assertAt(52.5271, 13.3777, target(map));
        activity.findViewById(R.id.btn_people).performClick();
        assertAt(52.5163, 13.3777, target(map));
        activity.findViewById(R.id.btn_all).performClick();
        // Show-all centres on the midpoint of car and user: (52.5271 + 52.5163) / 2 = 52.5217, on
        // the same longitude.
        assertAt(52.5217, 13.3777, target(map));

        assertTrue(action.onMarkerClick(car));
        View window = getField(car, "infoWindow");
        assertEquals("my car", MainActivityTest.text(window, R.id.tv_name));
        // The car and user are 0.0108 degrees of latitude apart, about 1.2 km.
        assertEquals("Distance: 1.2km", MainActivityTest.text(window, R.id.tv_distance));
        assertEquals("Parked: 1h 30min", MainActivityTest.text(window, R.id.tv_time));
        assertEquals("Note: Level 2", MainActivityTest.text(window, R.id.tv_note));
        assertEquals(View.VISIBLE, window.findViewById(R.id.btn_navi).getVisibility());
        // The close button removes the info window, leaving the field null.
        window.findViewById(R.id.btn_x).performClick();
        assertNull(getField(car, "infoWindow"));
    }

    @Test
    public void googleMapInfoWindowClosesOnMapClickAndCameraMove() throws Exception {
        MyApp.getInstance().setDebug(true);
        MapActivity activity = open(52.5271, 13.3777);
        assertEquals(View.VISIBLE, activity.getSupportActionBar().getCustomView().findViewById(R.id.ActionBar_Navi).getVisibility());
        GmapAction action = getField(activity, "mapAction");
        com.google.android.gms.maps.model.Marker car = getField(action, "carMarker");
        assertEquals("my car", car.getTitle());
        assertTrue(action.onMarkerClick(car));
        Device.gpsFix(52.5163, 13.3777, 12);
        assertAt(52.5163, 13.3777, target(getField(activity, "googleMap")));
        Device.heading(90);
        assertEquals(-90f, (float) getField(getField(action, "myMarker"), "rotation"), 0);

        assertTrue(action.onMarkerClick(car));
        View window = getField(car, "infoWindow");
        assertEquals("Distance: 1.2km", MainActivityTest.text(window, R.id.tv_distance));
        // Unlike the AMap window, the Google window hides both the navigation and close buttons;
        // it closes on a map click or a camera move instead.
        assertEquals(View.GONE, window.findViewById(R.id.btn_navi).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.btn_x).getVisibility());
        action.onMapClick(new com.google.android.gms.maps.model.LatLng(0, 0));
        assertNull(getField(car, "infoWindow"));
        action.onMarkerClick(car);
        // Moving the camera with the car button also closes the window that was just reopened.
        activity.findViewById(R.id.btn_car).performClick();
        assertNull(getField(car, "infoWindow"));
    }

    @Test
    public void withoutACarTheMapCloses() {
        // No car is saved in this test, so the activity finishes during setup.
        assertTrue(Robolectric.setupActivity(MapActivity.class).isFinishing());
    }

    @Test
    public void googleNaviOpensGoogleMapsOutsideChina() throws Exception {
        MyApp.getInstance().setDebug(true);
        Device.install("com.google.android.apps.maps");
        MapActivity activity = open(52.5271, 13.3777);
        // Before any fix, the navigation button starts nothing.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.ActionBar_Navi).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Device.gpsFix(52.5163, 13.3777, 12);
        activity.getSupportActionBar().getCustomView().findViewById(R.id.ActionBar_Navi).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", intent.getComponent().getPackageName());
        // The source address is the fix and the destination is the car, and the test expects
        // exactly this string.
        assertEquals("http://maps.google.com/maps?f=d&saddr=52.5163%20+13.3777+&daddr=52.5271%2013.3777&hl=en",
                intent.getDataString());
    }

    @Test
    public void amapNaviPrefersAmapThenBaiduThenGoogleMaps() throws Exception {
        Device.install("com.autonavi.minimap", "com.baidu.BaiduMap", "com.google.android.apps.maps");
        // Beijing lies in the first China box of Rectangle, so the fix below marks the app as
        // inside China.
        MapActivity activity = open(39.9101, 116.4037);
        Marker car = getField(getField(activity, "mapAction"), "carMarker");
        car.showInfoWindow();
        ((View) getField(car, "infoWindow")).findViewById(R.id.btn_navi).performClick();
        // Without a fix, navigation starts nothing even with all three apps installed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Device.gpsFix(39.9087, 116.3975, 12);
        ShadowPackageManager manager = shadowOf(activity.getPackageManager());
        String[] expected = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.google.android.apps.maps"};
        // Each pass expects the most preferred installed app and then removes it, walking the
        // AMap, Baidu and Google Maps packages in order. Some intents name a component and others
        // only a package, so the check accepts either.
        for (String app : expected) {
            car.showInfoWindow();
            ((View) getField(car, "infoWindow")).findViewById(R.id.btn_navi).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(app, intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage());
            manager.removePackage(app);
        }
        car.showInfoWindow();
        ((View) getField(car, "infoWindow")).findViewById(R.id.btn_navi).performClick();
        // With none of the apps left, the navigation button starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showAllFitsTheCarOnEitherSideAndTheHeadingWrapsPast360() {
        MapActivity activity = open(10, 20);
        AmapAction action = getField(activity, "mapAction");
        AMap map = getField(activity, "aMap");
        action.updateMyMarker(11, 21, 5);
        action.showAll();
        // A car at (10, 20) and a user at (11, 21) centre at (10.5, 20.5).
        assertAt(10.5, 20.5, target(map));
        action.removeCarMarker();
        action.addCarMarker(12, 23, 5, 0);
        action.showAll();
        // Replacing the car with one at (12, 23) moves the centre to ((11 + 12) / 2, (21 + 23) /
        // 2) = (11.5, 22), whichever side of the user the car is on.
        assertAt(11.5, 22, target(map));

        map.animateCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(new LatLng(11, 21)).bearing(350).build()));
        action.setAngle(-30);
        // With camera bearing 350 and angle -30, the expected 20 is 350 - (-30) = 380, wrapped
        // past 360.
        assertEquals(20, action.getAngle());
    }
}
