/*
 * Gives the activity tests one way to start and drive the screen. reset clears the static state
 * that outlives a test. start grants storage permission when asked, registers MediaRows under the
 * media authority and runs the full launch. idle advances the main looper's clock so that posted
 * tasks and frames run. Tests call reset first, then add rows, then call start.
 */
package com.daltevo.audioplayer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.daltevo.audioplayer.b.PlayerUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;

/** Starts the real AudioFilesActivity in Robolectric as the launcher would, with MediaRows as the MediaStore. */
class Host {

    static void reset() {
        MediaRows.rows.clear();
        AudioFilesActivity.currentSongIndex = 0;
        AudioFilesActivity.featuredApps = new ArrayList<>();
        AudioFilesActivity.newApps = new ArrayList<>();
        AudioFilesActivity.allApps = new ArrayList<>();
        PlayerUtils.newAppsList.clear();
        PlayerUtils.currentIndex = 0;
    }

    static ActivityController<AudioFilesActivity> start(boolean storagePermission) {
        if (storagePermission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Robolectric.setupContentProvider(MediaRows.class, "media");
        // With frames paused, layout happens only when idle advances the clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<AudioFilesActivity> controller = Robolectric.buildActivity(AudioFilesActivity.class).setup();
        idle(20);
        return controller;
    }

    /** Runs the main looper's clock on in 10 ms steps. */
    static void idle(long millis) {
        // Rounds up to whole 10 ms steps: 20 gives two steps, and 15 also gives two, 20 ms in all.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
