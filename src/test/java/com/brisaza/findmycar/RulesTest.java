/*
 * Robolectric tests that pin the exact outputs of the app's helpers: distance text in metric and
 * imperial units, park-time text, saving and loading the car, distance and bearing between points,
 * and the coordinate shifts applied only inside China. Each test works on its own values and needs
 * no screen. The exact strings and edge values here fix the rounding and boundary rules that the
 * helpers must keep.
 */
package com.brisaza.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brisaza.findmycar.objects.Car;
import com.brisaza.findmycar.util.DistanceUtil;
import com.brisaza.findmycar.util.EvilTransform;
import com.brisaza.findmycar.util.GeoCoordinate;
import com.brisaza.findmycar.util.MilliSecondUtil;
import com.brisaza.findmycar.util.Rectangle;
import com.brisaza.findmycar.util.UnitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void distancesSwitchUnitAtAKilometreOrAMile() {
        MyApp app = MyApp.getInstance();
        // 999.9 m gives 999m and not 1000m, so the metre value is cut, not rounded.
        assertEquals("999m", UnitUtil.getString(app, 999.9));
        assertEquals("1km", UnitUtil.getString(app, 1000));
        // Kilometres show one decimal (1234 m gives 1.2km), with no ".0" at a whole value.
        assertEquals("1.2km", UnitUtil.getString(app, 1234));
        // false switches to feet and miles.
        app.setMeterOrFoot(false);
        // 100 m × 3.28084 = 328.08, shown as 328ft.
        assertEquals("328ft", UnitUtil.getString(app, 100));
        // 1609 m is just under a mile, so it stays in feet: 1609 × 3.28084 = 5278.87, cut to 5278.
        assertEquals("5278ft", UnitUtil.getString(app, 1609));
        assertEquals("1mi", UnitUtil.getString(app, 1609.35));
        // 6000 / 1609.344 ≈ 3.73, shown as 3.7mi.
        assertEquals("3.7mi", UnitUtil.getString(app, 6000));
    }

    @Test
    public void parkTimeInMinutesHoursAndDays() {
        MyApp app = MyApp.getInstance();
        // 90000 ms is 1.5 min, cut to 1; a negative span gives 0.
        assertEquals(1, MilliSecondUtil.milliSecondToMinute(90000));
        assertEquals(0, MilliSecondUtil.milliSecondToMinute(-5000));
        assertEquals("45min", MilliSecondUtil.getTimeString(app, 45));
        assertEquals("1h 0min", MilliSecondUtil.getTimeString(app, 60));
        assertEquals("2h 5min", MilliSecondUtil.getTimeString(app, 125));
        // 1500 min is 1440 + 60, one day and one hour; the expected text ends in a space and has
        // no minute part.
        assertEquals("1d 1h ", MilliSecondUtil.getTimeString(app, 1500));
    }

    @Test
    public void carFileRoundTripAndMissingFile() {
        MyApp app = MyApp.getInstance();
        // With no car saved yet, the read gives null.
        assertNull(app.getCarData());
        app.saveCarData(new Car(39.9, 116.4, 8, 123, "Level 2", 42));
        // The second save replaces the first, so every field read back belongs to the second car.
        app.saveCarData(new Car(52.5, 13.4, 9, 45, "B3", 43));
        Car car = app.getCarData();
        assertEquals(52.5, car.getLat(), 0);
        assertEquals(13.4, car.getLng(), 0);
        assertEquals(9, car.getAcc(), 0);
        assertEquals(45, car.getAngle(), 0);
        assertEquals("B3", car.getNote());
        assertEquals(43, car.getParkTime());
    }

    @Test
    public void distanceAndBearingBetweenPoints() {
        // One degree of longitude on the equator is 6378137 × π / 180 ≈ 111319.4908 m; with a
        // tolerance of 1e-6, the radius used must match exactly.
        assertEquals(111319.490793, DistanceUtil.getDistance(0, 0, 0, 1), 1e-6);
        // Bearings are degrees clockwise from north; the diagonal cases allow 1 degree, and the
        // pure east, west and north cases below are checked exactly.
        assertEquals(45, DistanceUtil.getBearing(10, 10, 10.01, 10.01), 1);
        assertEquals(135, DistanceUtil.getBearing(10, 10, 9.99, 10.01), 1);
        assertEquals(225, DistanceUtil.getBearing(10, 10, 9.99, 9.99), 1);
        assertEquals(315, DistanceUtil.getBearing(10, 10, 10.01, 9.99), 1);
        assertEquals(90, DistanceUtil.getBearing(10, 10, 10, 10.01));
        assertEquals(270, DistanceUtil.getBearing(10, 10, 10, 9.99));
        assertEquals(0, DistanceUtil.getBearing(10, 10, 10.01, 10));
    }

    @Test
    public void coordinatesConvertOnlyInsideChina() {
        GeoCoordinate shifted = GeoCoordinate.autoConvertCoord(39.9087, 116.3975);
        GeoCoordinate expected = EvilTransform.transform(39.9087, 116.3975);
        assertEquals(expected.Latitude, shifted.Latitude, 0);
        assertEquals(expected.Longitude, shifted.Longitude, 0);
        // Inside China the converted point equals EvilTransform.transform and moves more than 100
        // m; autoEncryptCoord brings it back to within 5 m, so it is an approximate inverse.
        assertTrue(DistanceUtil.getDistance(39.9087, 116.3975, shifted.Latitude, shifted.Longitude) > 100);
        GeoCoordinate back = GeoCoordinate.autoEncryptCoord(shifted.Latitude, shifted.Longitude);
        assertTrue(DistanceUtil.getDistance(39.9087, 116.3975, back.Latitude, back.Longitude) < 5);

        // Outside China the coordinates pass through unchanged.
        GeoCoordinate berlin = GeoCoordinate.autoConvertCoord(52.5163, 13.3777);
        assertEquals(52.5163, berlin.Latitude, 0);
        assertEquals(13.3777, berlin.Longitude, 0);

        GeoCoordinate bd = EvilTransform.bd_encrypt(39.9087, 116.3975);
        GeoCoordinate gcj = EvilTransform.bd_decrypt(bd.Latitude, bd.Longitude);
        assertTrue(DistanceUtil.getDistance(39.9087, 116.3975, gcj.Latitude, gcj.Longitude) < 5);

        // The box edges lie between each pair: latitude from about 0.8293 to 55.8271, longitude
        // from about 72.004 to 137.8347, the edge values counting as inside.
        assertFalse(EvilTransform.outOfChina(0.8293, 72.004));
        assertFalse(EvilTransform.outOfChina(55.8271, 137.8347));
        assertTrue(EvilTransform.outOfChina(0.8292, 100));
        assertTrue(EvilTransform.outOfChina(30, 137.8348));
    }

    @Test
    public void chinaRectangles() {
        assertTrue(Rectangle.IsInsideChina(new GeoCoordinate(39.9087, 116.3975)));
        // A point as far west as 87.6 E counts as inside, while one at 139.76 E does not.
        assertTrue(Rectangle.IsInsideChina(new GeoCoordinate(43.8, 87.6)));
        assertFalse(Rectangle.IsInsideChina(new GeoCoordinate(52.5163, 13.3777)));
        assertFalse(Rectangle.IsInsideChina(new GeoCoordinate(35.68, 139.76)));
    }
}
