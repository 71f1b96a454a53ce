/*
 * Lists the WAV files of the directory named by the music system property (the working directory
 * by default) as media rows, then starts the player activity. It prints the toolbar title and the
 * song shown with its position and length, then clicks miCompose and prints the song list.
 */
package com.daltevo.audioplayer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltevo.audioplayer.R;
import com.daltevo.audioplayer.b.PlayerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/** The start: mvn -q test -Dtest=StartApp -Dmusic=DIR shows the WAV files of DIR in the player and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.reset();
        // A missing or unreadable directory makes listFiles return null, so Arrays.sort throws
        // NullPointerException; an empty directory adds no rows.
        File[] files = new File(System.getProperty("music", ".")).listFiles((dir, name) -> name.toLowerCase().endsWith(".wav"));
        Arrays.sort(files);
        for (File file : files) {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            // Length in milliseconds is frames times 1000 over frame rate: 441000 frames at 44100
            // frames per second give 10000.
            MediaRows.add(file.getName(), "<unknown>", (long) (format.getFrameLength() * 1000 / format.getFormat().getFrameRate()), file.getPath());
        }
        AudioFilesActivity activity = Host.start(true).get();
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        System.out.println("Song shown: " + text(activity.findViewById(R.id.text_song_name)) + ", "
                + text(activity.findViewById(R.id.text_prsent_seek_time)) + " of " + PlayerUtils.milliSecondsToTimer(seekBar.getMax()));
        shadowOf(activity).clickMenuItem(R.id.miCompose);
        Host.idle(20);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        System.out.println("Song list:");
        // getChildCount counts only the rows the RecyclerView has laid out as views, so songs
        // beyond them are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            System.out.println("  " + text(row.findViewById(R.id.text_song_item_name)) + "  " + text(row.findViewById(R.id.text_song_item_artist))
                    + "  " + text(row.findViewById(R.id.text_song_item_duration)));
        }
    }

    private static CharSequence text(View view) {
        return ((TextView) view).getText();
    }
}
