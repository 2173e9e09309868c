/*
 * Robolectric tests that a GPS fix on the main screen fills the address row or hides it, depending
 * on region and place data. setUp clears the shared last location, starts the local places server
 * and turns GPS on before the activity is built, so the activity starts against all three. Each
 * test installs Play services or not, feeds fixes through Device and reads the row through
 * address(). With Play services installed the region follows the fix; without them it stays China,
 * as the last test shows.
 */
package com.brisaza.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brisaza.findmycar.location.AmapLocationGetter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import places.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class RegionAndAddressTest {
    private HttpServer places;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // nowLocation is static, so without this reset a fix from an earlier test would carry over
        // into this one.
        AmapLocationGetter.nowLocation = null;
        places = PlacesServer.start();
        Device.gpsOn();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        places.stop(0);
    }

    private String address() throws InterruptedException {
        // The stub geocoder answers through a post to the main looper, so the row is read only
        // after this idle.
        Device.idle(500);
        View row = activity.findViewById(R.id.ll_location_name);
        // Null stands for a hidden row, which the tests expect when no address is found.
        return row.getVisibility() == View.VISIBLE ? MainActivityTest.text(row, R.id.tv_mylocation) : null;
    }

    @Test
    public void inChinaTheAmapGeocoderGivesTheAddress() throws Exception {
        Device.gpsFix(39.9087, 116.3975, 30);
        assertTrue(MyApp.getInstance().isChina());
        assertEquals("Dongchang'an Street, Dongcheng District, Beijing", address());
    }

    @Test
    public void elsewherePlacesGivesNameAndAddress() throws Exception {
        // Without this package the region stays China whatever the fix.
        Device.install("com.google.android.gms");
        Device.gpsFix(52.5164, 13.3778, 30);
        assertFalse(MyApp.getInstance().isChina());
        // The place name and its address are joined by a comma with no space.
        assertEquals("Brandenburg Gate,Pariser Platz, 10117 Berlin, Germany", address());
    }

    @Test
    public void noPlaceNearHidesTheAddressRow() throws Exception {
        Device.install("com.google.android.gms");
        Device.gpsFix(52.5164, 13.3778, 30);
        assertEquals("Brandenburg Gate,Pariser Platz, 10117 Berlin, Germany", address());
        Device.gpsFix(48.8584, 2.2945, 30);
        assertEquals(null, address());
        // Even with Play services present, a fix here counts as China, and the row stays hidden.
        Device.gpsFix(31.2000, 121.4000, 30);
        assertTrue(MyApp.getInstance().isChina());
        assertEquals(null, address());
    }

    @Test
    public void anUnreadablePlacesAnswerHidesTheAddressRow() throws Exception {
        Device.install("com.google.android.gms");
        // A one-element array, because the handler lambda may only capture an effectively final
        // variable yet must see the body each pass sets.
        String[] body = new String[1];
        places.createContext("/bad", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        String good = System.getProperty("findmycar.places");
        // Each pass first restores the good URL and checks that the address comes back, so the
        // hidden row that follows comes from the bad answer and not from the pass before. The two
        // answers are text that is not JSON, and JSON with nothing in it.
        for (String answer : new String[] {"<html>", "{}"}) {
            System.setProperty("findmycar.places", good);
            Device.gpsFix(52.5164, 13.3778, 30);
            assertEquals("Brandenburg Gate,Pariser Platz, 10117 Berlin, Germany", address());
            body[0] = answer;
            // Swapping the search path for /bad sends the next lookup to the handler above.
            System.setProperty("findmycar.places", good.replace("/maps/api/place/nearbysearch/json", "/bad"));
            Device.gpsFix(52.5164, 13.3778, 30);
            assertEquals(null, address());
        }
    }

    @Test
    public void withoutPlayServicesTheRegionStaysChina() throws Exception {
        Device.gpsFix(52.5164, 13.3778, 30);
        assertTrue(MyApp.getInstance().isChina());
    }
}
