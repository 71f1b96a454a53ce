/*
 * Answers media queries from a static list of rows. add stores a row and gives ShadowMediaPlayer
 * the same path and duration. query rejects callers without storage permission and otherwise
 * returns every row. The list is shared by all instances, so Host.reset clears it and rows must be
 * added before Host.start.
 */
package com.daltevo.audioplayer.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** The host's part for the tests and the start: MediaStore's audio rows, and MediaPlayer's durations. */
public class MediaRows extends ContentProvider {

    static final ArrayList<Object[]> rows = new ArrayList<>();

    static void add(String name, String artist, long durationMs, String path) {
        // Values follow the column order in query: an id counting from 1, the display name, the
        // artist, the name again as title, the album, the duration in ms and the path.
        rows.add(new Object[]{rows.size() + 1, name, artist, name, "Album", durationMs, path});
        // No preparation delay, so the player is ready at once and playback of this path ends
        // after durationMs of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("no storage permission");
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name", "artist", "title", "album", "duration", "_data"});
        // Projection, selection and sort order are ignored; rows come back in the order they were
        // added.
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
