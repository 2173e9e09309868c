/*
 * Robolectric tests for the radar screen. Each test saves a car, starts RadarActivity and feeds
 * fixes and headings through Device, then checks the distance and time text, the car arrow's
 * rotation, the calibration dialog and the vibrator. setUp adds a compass and turns GPS on for
 * every test.
 */
package com.brisaza.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.brisaza.findmycar.location.AmapLocationGetter;
import com.brisaza.findmycar.objects.Car;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {

    @Before
    public void setUp() {
        AmapLocationGetter.nowLocation = null;
        Device.gpsOn();
        Device.addCompass();
    }

    @Test
    public void radarShowsDistanceArrowTimeAndNote() throws Exception {
        MyApp.getInstance().saveCarData(new Car(52.5271, 13.3777, 5, 0, "", System.currentTimeMillis() - 90 * 60000));
        RadarActivity activity = Robolectric.setupActivity(RadarActivity.class);
        View screen = activity.getWindow().getDecorView();
        // An empty note reads as a label, then a CRLF, then the No note text.
        assertEquals("Note: \r\nNo note", MainActivityTest.text(screen, R.id.tv_note));
        Device.gpsFix(52.5163, 13.3777, 12);
        Device.heading(30);
        assertEquals("Distance: 1.2km", MainActivityTest.text(screen, R.id.tv_distance));
        assertEquals("Parked: 1h 30min", MainActivityTest.text(screen, R.id.tv_time));
        // The car is due north (bearing 0) and the heading is 30, so the arrow turns 0 - 30,
        // wrapped to 330.
        assertEquals(330f, activity.findViewById(R.id.iv_car).getRotation(), 0);
        Device.gpsFix(52.5271, 13.3677, 12);
        // This fix is on the same latitude, 0.01 degrees west of the car, so the car bears 90 and
        // the arrow turns 90 - 30 = 60.
        assertEquals(90f - 30, activity.findViewById(R.id.iv_car).getRotation(), 0);
    }

    @Test
    public void calibrationShowsUntilNoLongerDisplayIsChosen() {
        MyApp.getInstance().saveCarData(new Car(1, 2, 5, 0, "", System.currentTimeMillis()));
        Robolectric.setupActivity(RadarActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Calibration", MainActivityTest.text(dialog.getWindow().getDecorView(), R.id.title));
        // The first calibration dialog closes by itself within four seconds of looper time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());

        Robolectric.setupActivity(RadarActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing the negative button stops later radar starts from showing the dialog, so the
        // count of shown dialogs stays the same.
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.setupActivity(RadarActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withinTwentyMetresThePhoneVibratesOnce() throws Exception {
        MyApp.getInstance().saveCarData(new Car(52.5164, 13.3777, 5, 0, "", System.currentTimeMillis()));
        Robolectric.setupActivity(RadarActivity.class);
        ShadowVibrator vibrator = shadowOf((Vibrator) MyApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE));
        // A fix 0.0009 degrees away, about 100 m, is outside 20 m. The next fix, 0.0001 degrees
        // away or about 11 m, vibrates for 1000 ms. The test then expects no vibration from a
        // third fix that is still inside 20 m.
        Device.gpsFix(52.5155, 13.3777, 12);
        assertFalse(vibrator.isVibrating());
        Device.gpsFix(52.5163, 13.3777, 12);
        assertTrue(vibrator.isVibrating());
        assertEquals(1000, vibrator.getMilliseconds());
        Device.gpsFix(52.5164, 13.3777, 12);
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void withoutACarTheRadarCloses() {
        // Only create runs, with no car saved, and the activity is already finishing.
        assertTrue(Robolectric.buildActivity(RadarActivity.class).create().get().isFinishing());
    }
}
