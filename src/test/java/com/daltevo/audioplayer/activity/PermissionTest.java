/*
 * Covers the storage permission flow with one song in MediaRows. Without the permission, the
 * activity asks for it with request code 0 and shows no song; a grant delivered through
 * onRequestPermissionsResult loads the song. A refusal shows an explanation dialog: its positive
 * button opens this app's settings page and its negative button finishes. Coming back without the
 * permission shows the dialog again, and coming back with it loads the songs.
 */
package com.daltevo.audioplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.daltevo.audioplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * Passed to onRequestPermissionsResult in the same shape the system would pass it.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        Host.reset();
        // MediaRows refuses its query until the permission is granted, so this row appears only
        // after a grant.
        MediaRows.add("Alpha.mp3", "Ann", 8000, "/music/Alpha.mp3");
    }

    @Test
    public void storageIsAskedForAndSongsLoadOnceGranted() {
        // Started without the permission, so the launch asks for it instead of loading songs.
        AudioFilesActivity activity = Host.start(false).get();
        // The callbacks below are sent with this same request code, 0.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("", songName(activity));
        // Granted on the application before the callback, so that the query made in response
        // passes the MediaRows check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Called directly, as the system would call it after the user allows access.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Alpha.mp3", songName(activity));
    }

    @Test
    public void refusedStorageExplainsOpensSettingsAsksAgainAndExits() {
        ActivityController<AudioFilesActivity> controller = Host.start(false);
        AudioFilesActivity activity = controller.get();
        // A refusal leads to the explanation dialog.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App requires Storage permissions to work perfectly..!", shadowOf(dialog).getTitle());
        // The positive button leads to this app's details page in the system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(20);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", "com.daltevo.audioplayer", null), settings.getData());
        // Leaving for settings and coming back runs the restart path of the lifecycle. With the
        // permission still missing, a new dialog instance appears.
        controller.pause().stop().restart().start().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        // Declining the second time finishes the activity.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(20);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageGrantedInSettingsLoadsSongsOnReturn() {
        ActivityController<AudioFilesActivity> controller = Host.start(false);
        AudioFilesActivity activity = controller.get();
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(20);
        // Simulates the user granting access while in settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // On return, the restart path finds the permission and loads the song.
        controller.pause().stop().restart().start().resume();
        Host.idle(20);
        assertEquals("Alpha.mp3", songName(activity));
    }

    private static String songName(AudioFilesActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_song_name)).getText().toString();
    }
}
