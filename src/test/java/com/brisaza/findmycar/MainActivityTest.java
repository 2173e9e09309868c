/*
 * Robolectric tests for the main screen. Each test arranges device state through Device and stored
 * car data through MyApp before starting MainActivity, then reads views, the latest dialog and the
 * next started activity. The dialog helper relies on a click opening its dialog synchronously,
 * because ShadowDialog.getLatestDialog returns whatever dialog was shown last. Expected strings
 * and distances follow from fixed coordinates, so changing one coordinate changes the expected
 * text.
 */
package com.brisaza.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisaza.findmycar.location.AmapLocationGetter;
import com.brisaza.findmycar.objects.Car;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // nowLocation is static and Device.gpsFix waits for it to change. It is cleared before
        // each test so that an earlier fix is not mistaken for this test's fix.
        AmapLocationGetter.nowLocation = null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog clickAndGetDialog(View view) {
        // The view must open a dialog during this click; otherwise the previous dialog, perhaps
        // from an earlier step, is returned.
        view.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsNotParkedThenParkedLayout() {
        Device.gpsOn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Find My Car", text(activity.getSupportActionBar().getCustomView(), R.id.ActionBar_Title));
        assertFalse(activity.findViewById(R.id.btn_findcar).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_not_park).getVisibility());
        activity.getSupportActionBar().getCustomView().findViewById(R.id.ActionBar_Setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The test expects the layout to be chosen on start-up, so a second activity is set up
        // after the car is saved.
        MyApp.getInstance().saveCarData(new Car(1, 2, 5, 0, "", System.currentTimeMillis()));
        activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.findViewById(R.id.btn_findcar).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_park_ed).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_not_park).getVisibility());
    }

    @Test
    public void gpsOffAsksToOpenTheLocationSettings() {
        // Both providers are switched off and no permissions are granted, unlike the tests that
        // call Device.gpsOn.
        LocationManager manager = (LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.gps_alert), text(dialog.findViewById(R.id.message), R.id.message));
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void eachFixUpdatesTheParkedPanelAndGpsNotice() throws Exception {
        // 125 minutes before now, which the panel shows as 2h 5min.
        long parkTime = System.currentTimeMillis() - 125 * 60000;
        MyApp.getInstance().saveCarData(new Car(52.5271, 13.3777, 5, 0, "Level 2, row F, by the lift", parkTime));
        Device.gpsOn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The fix is 0.0108 degrees of latitude south of the car on the same meridian, about
        // 0.0108 × 111.2 km = 1.2 km.
        Device.gpsFix(52.5163, 13.3777, 10);
        assertEquals("Distance: 1.2km", text(activity.getWindow().getDecorView(), R.id.tv_park_distance));
        assertEquals("Parked: 2h 5min", text(activity.getWindow().getDecorView(), R.id.tv_park_time));
        // The note shows its first 17 characters followed by three dots.
        assertEquals("Level 2, row F, b...", text(activity.getWindow().getDecorView(), R.id.tv_note));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_gps_status).getVisibility());

        MyApp.getInstance().setMeterOrFoot(false);
        // With imperial units now set, this network fix 0.0216 degrees south of the car is about
        // 2.40 km, or 1.5 mi. Because it is not a GPS fix, the waiting notice comes back.
        Device.lbsFix(52.5055, 13.3777);
        assertEquals("Distance: 1.5mi", text(activity.getWindow().getDecorView(), R.id.tv_park_distance));
        assertEquals(activity.getString(R.string.get_gps_ing), text(activity.getWindow().getDecorView(), R.id.tv_gps_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_gps_status).getVisibility());

        // 0.0007 degrees is about 78 m, and 78 / 0.3048 gives 255 ft. A GPS fix hides the notice
        // again.
        Device.gpsFix(52.5264, 13.3777, 10);
        assertEquals("Distance: 255ft", text(activity.getWindow().getDecorView(), R.id.tv_park_distance));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_gps_status).getVisibility());
    }

    @Test
    public void parkWithoutAGpsFixWarns() {
        Device.gpsOn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View park = activity.findViewById(R.id.ll_park);
        // With no fix yet, the warning differs from the one shown after a network-only fix below.
        // Neither case saves a car, so the not-parked panel stays.
        assertEquals(activity.getString(R.string.no_location_alert), text(clickAndGetDialog(park).getWindow().getDecorView(), R.id.message));
        Device.lbsFix(52.5163, 13.3777);
        assertEquals(activity.getString(R.string.cannotgetgpspostion), text(clickAndGetDialog(park).getWindow().getDecorView(), R.id.message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_not_park).getVisibility());
    }

    @Test
    public void parkWithAGpsFixSavesTheCarAndReparkAsksFirst() throws Exception {
        Device.gpsOn();
        Device.addCompass();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Device.gpsFix(52.5163, 13.3777, 8);
        // The heading is 123.8 degrees; the saved angle of 123 shows that the fractional part is
        // dropped.
        Device.heading(123.8f);
        Dialog confirm = clickAndGetDialog(activity.findViewById(R.id.ll_park));
        View content = confirm.getWindow().getDecorView();
        // The coordinate text is split on CRLF: longitude first, then latitude, each with six
        // decimals, then the time.
        String[] lines = text(content, R.id.tv_latlng).split("\r\n");
        assertEquals("Longitude: 13.377700", lines[0]);
        assertEquals("Latitude: 52.516300", lines[1]);
        assertTrue(lines[2].startsWith("Time: "));
        EditText note = content.findViewById(R.id.et_note);
        // The note field starts as "none"; the final check shows that leaving it unchanged saves
        // an empty note.
        assertEquals("none", note.getText().toString());
        note.setText("Level 2");
        content.findViewById(R.id.btn_positive).performClick();

        Car car = MyApp.getInstance().getCarData();
        assertEquals(52.5163, car.getLat(), 1e-9);
        assertEquals(13.3777, car.getLng(), 1e-9);
        assertEquals(8, car.getAcc(), 1e-6);
        assertEquals(123, car.getAngle(), 0);
        assertEquals("Level 2", car.getNote());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_park_ed).getVisibility());

        // With a car already saved, parking again first asks for confirmation, and its positive
        // button opens the usual park dialog.
        Dialog repark = clickAndGetDialog(activity.findViewById(R.id.ll_park));
        assertEquals(activity.getString(R.string.change_park_message), text(repark.getWindow().getDecorView(), R.id.message));
        Dialog again = clickAndGetDialog(repark.findViewById(R.id.btn_positive));
        assertEquals("none", text(again.getWindow().getDecorView(), R.id.et_note));
        again.findViewById(R.id.btn_positive).performClick();
        assertEquals("", MyApp.getInstance().getCarData().getNote());
    }

    @Test
    public void findButtonOffersMapAndRadarWhenACompassExists() {
        MyApp.getInstance().saveCarData(new Car(1, 2, 5, 0, "", System.currentTimeMillis()));
        Device.gpsOn();
        Device.addCompass();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View button = activity.findViewById(R.id.btn_findcar);
        // In the find menu, ll_resend starts MapActivity and ll_delete starts RadarActivity; a
        // fresh click reopens the menu for each choice.
        clickAndGetDialog(button).findViewById(R.id.ll_resend).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View radar = clickAndGetDialog(button).findViewById(R.id.ll_delete);
        assertEquals(View.VISIBLE, radar.getVisibility());
        radar.performClick();
        assertEquals(RadarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutACompassTheRadarEntryIsHidden() {
        MyApp.getInstance().saveCarData(new Car(1, 2, 5, 0, "", System.currentTimeMillis()));
        Device.gpsOn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog menu = clickAndGetDialog(activity.findViewById(R.id.btn_findcar));
        // When no orientation sensor has been added, the radar choice is GONE.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_delete).getVisibility());
    }
}
