/*
 * Drives the player screen through its controls using three MediaRows songs of 8, 9 and 10
 * seconds, with matching MediaPlayer durations, so a song's end is reached by idling the looper
 * clock. The helpers click a view or send an accelerometer reading, then idle 20 ms so posted work
 * and frames run before the asserts; text and imageOf read back what a view shows. Host.reset
 * zeroes the shared song indexes, so each test starts on the first song, paused.
 */
package com.daltevo.audioplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltevo.audioplayer.R;
import com.daltevo.audioplayer.b.PlayerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * Set by each test from Host.start; the helpers read it.
     */
    private AudioFilesActivity activity;

    @Before
    public void setUp() {
        Host.reset();
        MediaRows.add("Alpha.mp3", "Ann", 8000, "/music/Alpha.mp3");
        MediaRows.add("Bravo.mp3", "Bob", 9000, "/music/Bravo.mp3");
        MediaRows.add("Charlie.mp3", "Cid", 10000, "/music/Charlie.mp3");
    }

    @Test
    public void mediaStoreRowsBecomeTheListAndTheFirstSongWaitsPaused() {
        // Reading Bravo's metadata throws, and the test expects the list to keep all three rows
        // anyway.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/music/Bravo.mp3"), new IllegalArgumentException("unreadable"));
        activity = Host.start(true).get();
        assertEquals("Alpha.mp3", text(R.id.text_song_name));
        // Loading the first song does not start it.
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_24dp, imageOf(R.id.image_play_paus));
        RecyclerView list = showList();
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(2);
        assertEquals("Charlie.mp3", ((TextView) row.findViewById(R.id.text_song_item_name)).getText());
        assertEquals("Cid", ((TextView) row.findViewById(R.id.text_song_item_artist)).getText());
        // 10000 ms is 10 s: minutes 0 and seconds 10 give 0:10.
        assertEquals("0:10", ((TextView) row.findViewById(R.id.text_song_item_duration)).getText());
        // No embedded art is registered for Charlie, so the row shows the default icon.
        assertEquals(R.drawable.defulticon02, shadowOf(((ImageView) row.findViewById(R.id.image_song_art)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noAudioFilesSaysSoEvenWhenShakenOnShuffle() throws Exception {
        // Drops the three rows that setUp added.
        MediaRows.rows.clear();
        activity = Host.start(true).get();
        assertEquals("NO Audio Files", text(R.id.text_song_name));
        click(R.id.image_shuffle);
        // Thread.sleep lets 250 ms of real time pass, beyond the 200 ms gap that
        // aShakeChangesSongOnceIn200Milliseconds shows between accepted shakes.
        Thread.sleep(250);
        // With no songs and shuffle on, a strong shake must leave the empty-list message in place.
        shake(30f);
        assertEquals("NO Audio Files", text(R.id.text_song_name));
    }

    @Test
    public void leavingTheScreenReleasesThePlayer() {
        ActivityController<AudioFilesActivity> controller = Host.start(true);
        activity = controller.get();
        click(R.id.lay_play_paus);
        MediaPlayer player = activity.mediaPlayer;
        // Pause, stop and destroy run the activity's release path.
        controller.pause().stop().destroy();
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        Host.idle(20);
        // Nothing remains scheduled on the main looper, so no progress updates outlive the
        // activity.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void tapOnARowPlaysThatSongAndMarksItsRow() {
        activity = Host.start(true).get();
        RecyclerView list = showList();
        View row = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the RecyclerView's space: the middle of the second row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same spot 50 ms apart count as a single tap for the
        // GestureDetector in RecyclerItemClickListener.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(20);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("Bravo.mp3", text(R.id.text_song_name));
        // Position 1 becomes the shared index, so SongAdapter paints row 1 dark gray and row 0
        // transparent.
        assertEquals(1, PlayerUtils.currentIndex);
        assertEquals(Color.DKGRAY, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void playPauseTogglesPlaybackAndItsImage() {
        activity = Host.start(true).get();
        click(R.id.lay_play_paus);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_black_24dp, imageOf(R.id.image_play_paus));
        click(R.id.lay_play_paus);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_24dp, imageOf(R.id.image_play_paus));
    }

    @Test
    public void nextAndPreviousWrapRoundAtBothEnds() {
        activity = Host.start(true).get();
        // Previous from the first song wraps to the last one, index 2, and starts playing it.
        click(R.id.lay_privessong);
        assertEquals("Charlie.mp3", text(R.id.text_song_name));
        assertTrue(activity.mediaPlayer.isPlaying());
        // Next from the last song wraps to index 0.
        click(R.id.lay_nextsong);
        assertEquals("Alpha.mp3", text(R.id.text_song_name));
        click(R.id.lay_nextsong);
        assertEquals("Bravo.mp3", text(R.id.text_song_name));
        // Bravo lasts 9000 ms, shown as 0:09.
        assertEquals("0:09", text(R.id.text_max_seek_time));
    }

    @Test
    public void forwardAndRewindMoveFiveSeconds() {
        activity = Host.start(true).get();
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Forward moves 5000 ms from 0, and the seek bar, the player and the time text all follow.
        click(R.id.lay_forword);
        assertEquals(5000, seekBar.getProgress());
        assertEquals(5000, activity.mediaPlayer.getCurrentPosition());
        assertEquals("0:05", text(R.id.text_prsent_seek_time));
        // Rewind from 5000 ms comes back to 0.
        click(R.id.lay_rewind);
        assertEquals(0, seekBar.getProgress());
        assertEquals("0:00", text(R.id.text_prsent_seek_time));
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        activity = Host.start(true).get();
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        long t = SystemClock.uptimeMillis();
        float x = seekBar.getWidth() / 2f, y = seekBar.getHeight() / 2f;
        // A tap near the middle of the bar should land near the middle of Alpha's 8000 ms. The
        // 2000 to 6000 window allows for padding and the thumb.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(20);
        int position = activity.mediaPlayer.getCurrentPosition();
        assertTrue(position > 2000 && position < 6000);
        // The player's position and the seek bar's progress agree exactly.
        assertEquals(seekBar.getProgress(), position);
        assertEquals(PlayerUtils.milliSecondsToTimer(position), text(R.id.text_prsent_seek_time));
    }

    @Test
    public void timerShowsMinutesAndHoursFromAnHour() {
        // 3599000 ms is 3599 s with hours 0, so the short form gives 59:59. 3600000 ms reaches one
        // hour and switches to h:mm:ss.
        assertEquals("59:59", PlayerUtils.milliSecondsToTimer(3599000));
        assertEquals("1:00:00", PlayerUtils.milliSecondsToTimer(3600000));
    }

    @Test
    public void repeatAndShuffleSwitchEachOtherOff() {
        activity = Host.start(true).get();
        // A black icon means on and a white icon means off.
        click(R.id.image_repeate);
        assertEquals(R.drawable.ic_repeat_black_24dp, imageOf(R.id.image_repeate));
        // Turning shuffle on turns repeat off.
        click(R.id.image_shuffle);
        assertEquals(R.drawable.ic_shuffle_black_24dp, imageOf(R.id.image_shuffle));
        assertEquals(R.drawable.ic_repeat_white_24dp, imageOf(R.id.image_repeate));
        // Turning repeat on turns shuffle off, and a second click turns repeat off again.
        click(R.id.image_repeate);
        assertEquals(R.drawable.ic_shuffle_white_24dp, imageOf(R.id.image_shuffle));
        click(R.id.image_repeate);
        assertEquals(R.drawable.ic_repeat_white_24dp, imageOf(R.id.image_repeate));
    }

    @Test
    public void anEndedSongGivesWayToTheNextWrappingRound() {
        activity = Host.start(true).get();
        // Charlie (10 s) plays; 10100 ms lets it end with 100 ms to spare, and next wraps round to
        // Alpha.
        click(R.id.lay_privessong);
        Host.idle(10100);
        assertEquals("Alpha.mp3", text(R.id.text_song_name));
        // Alpha's 8000 ms plus the same margin, after which Bravo follows.
        Host.idle(8100);
        assertEquals("Bravo.mp3", text(R.id.text_song_name));
    }

    @Test
    public void anEndedSongRepeatsOrShufflesWhenSet() {
        activity = Host.start(true).get();
        // With repeat on, the song that ended starts again.
        click(R.id.image_repeate);
        click(R.id.lay_play_paus);
        Host.idle(8100);
        assertEquals("Alpha.mp3", text(R.id.text_song_name));
        assertTrue(activity.mediaPlayer.isPlaying());
        // The test expects the activity to make one nextInt(3) draw from its random field when
        // shuffle picks the next song. A Random with the same seed therefore predicts the index.
        activity.random = new Random(0);
        int expected = new Random(0).nextInt(3);
        // Turning shuffle on also turns repeat off.
        click(R.id.image_shuffle);
        Host.idle(8100);
        assertEquals(expected, AudioFilesActivity.currentSongIndex);
        // Index 1 of a row holds its display name.
        assertEquals(MediaRows.rows.get(expected)[1], text(R.id.text_song_name));
    }

    @Test
    public void aShakeChangesSongOnceIn200Milliseconds() throws Exception {
        activity = Host.start(true).get();
        Thread.sleep(250);
        // 9 on the x axis is too weak to count as a shake, so the song stays.
        shake(9f);
        assertEquals("Alpha.mp3", text(R.id.text_song_name));
        // A strong shake moves to the next song.
        shake(30f);
        assertEquals("Bravo.mp3", text(R.id.text_song_name));
        // A second shake straight after the first is ignored.
        shake(30f);
        assertEquals("Bravo.mp3", text(R.id.text_song_name));
        Thread.sleep(250);
        // With repeat on, a shake keeps the same song, which is then playing.
        click(R.id.image_repeate);
        shake(30f);
        assertEquals("Bravo.mp3", text(R.id.text_song_name));
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void menuItemAndMoveUpBarSwitchListAndAlbumViews() {
        activity = Host.start(true).get();
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        showList();
        assertEquals(View.GONE, activity.findViewById(R.id.lay_play_album).getVisibility());
        // While the list is shown, the menu uses the black icon and the seek bar uses the thumb2
        // drawable.
        assertEquals(R.drawable.ic_queue_music_black_24dp, shadowOf(activity.composeMenuItem.getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.thumb2, shadowOf(seekBar.getThumb()).getCreatedFromResId());
        // The move-up bar goes back to the album view and restores the white icon and the thumb
        // drawable.
        click(R.id.lay_move_up);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_play_album).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_recyclerview).getVisibility());
        assertEquals(R.drawable.ic_queue_music_white_24dp, shadowOf(activity.composeMenuItem.getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.thumb, shadowOf(seekBar.getThumb()).getCreatedFromResId());
    }

    private RecyclerView showList() {
        // Frames are paused, so the rows exist only after idling.
        shadowOf(activity).clickMenuItem(R.id.miCompose);
        Host.idle(20);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_recyclerview).getVisibility());
        return activity.findViewById(R.id.recyclerView);
    }

    private void shake(float x) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0f, 0f}).setTimestamp(1).build());
        Host.idle(20);
    }

    private void click(int id) {
        // Idling afterwards runs any work the click posted.
        activity.findViewById(id).performClick();
        Host.idle(20);
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int imageOf(int id) {
        // Returns the resource id the drawable was created from, so icons can be compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
