package com.brisaza.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brisaza.findmycar.objects.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsNotParkedThenParkedLayout() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.ActionBar_Title);
        assertEquals("Find My Car", title.getText().toString());
        assertFalse(activity.findViewById(R.id.btn_findcar).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_not_park).getVisibility());

        MyApp.getInstance().saveCarData(new Car(1, 2, 5, 0, "", System.currentTimeMillis()));
        activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.findViewById(R.id.btn_findcar).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_park_ed).getVisibility());
    }
}
