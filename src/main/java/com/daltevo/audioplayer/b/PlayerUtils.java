/*
 * Keeps static player state shared between screens (the new-apps list and the index of the current
 * song, which SongAdapter highlights) and formats durations.
 */
package com.daltevo.audioplayer.b;

import com.daltevo.audioplayer.a.AppInfo;

import java.util.ArrayList;

public class PlayerUtils {

    public static ArrayList<AppInfo> newAppsList = new ArrayList<>();
    public static int currentIndex = 0;

    // m:ss, or h:mm:ss from an hour on
    public static String milliSecondsToTimer(long milliseconds) {
        // Counts whole seconds and drops the remainder: 61999 ms gives 61 s, shown as 1:01.
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
