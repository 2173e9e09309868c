/*
 * A Robolectric test of the settings screen. The unit choice is saved: a new activity shows feet
 * checked, and the app formats 6000 m as 3.7mi. Ten taps on the title switch debug on, and with it
 * the region is no longer China. Ten more taps switch debug off, and the region returns to China.
 * Back finishes the activity.
 */
package com.brisaza.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.brisaza.findmycar.util.UnitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void unitChoiceDebugTapsAndBack() {
        MyApp app = MyApp.getInstance();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_meter)).isChecked());
        activity.findViewById(R.id.rb_foot).performClick();
        assertFalse(app.isMeter());
        assertEquals("3.7mi", UnitUtil.getString(activity, 6000));
        assertTrue(((RadioButton) Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.rb_foot)).isChecked());

        View title = activity.getSupportActionBar().getCustomView().findViewById(R.id.ActionBar_Title);
        // Nine taps are not enough; debug comes on only with the tenth.
        for (int i = 0; i < 9; i++) {
            title.performClick();
        }
        assertFalse(app.checkDebug());
        title.performClick();
        assertTrue(app.checkDebug());
        assertFalse(app.isChina());
        for (int i = 0; i < 10; i++) {
            title.performClick();
        }
        assertFalse(app.checkDebug());
        assertTrue(app.isChina());

        activity.getSupportActionBar().getCustomView().findViewById(R.id.ActionBar_Back).performClick();
        assertTrue(activity.isFinishing());
    }
}
