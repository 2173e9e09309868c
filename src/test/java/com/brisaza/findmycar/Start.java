package com.brisaza.findmycar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import places.PlacesServer;

/**
 * The start: Robolectric, the app's host here, creates MyApp and MainActivity, the device gets a
 * GPS fix (-Dfix=lat,lng) and the main screen is saved to target/screens/main.png.
 * Run: mvn -B --no-transfer-progress test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String[] fix = System.getProperty("fix", "39.9087,116.3975").split(",");
        PlacesServer.start();
        Device.gpsOn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Device.gpsFix(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), 30);
        Device.idle(2000);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file.getAbsolutePath());
    }
}
