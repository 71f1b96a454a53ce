/*
 * Launches the activity with storage permission and checks the first screen: the toolbar title,
 * the album view shown with the song list hidden, and the activity registered as a sensor
 * listener. The shake tests in PlayerJobsTest rely on that registration.
 */
package com.daltevo.audioplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.daltevo.audioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Clears static lists and indexes that would otherwise carry over from earlier tests.
        Host.reset();
    }

    @Test
    public void launcherOpensThePlayerScreen() {
        AudioFilesActivity activity = Host.start(true).get();
        assertEquals("Audio Files", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_play_album).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_recyclerview).getVisibility());
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensorManager).hasListener(activity));
    }
}
