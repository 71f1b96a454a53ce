/*
 * Carries one audio file's details for the song list: path, display name, artist, album, duration
 * and optional album art. The duration is a string of milliseconds that SongAdapter passes to
 * Long.parseLong, so it must hold only digits. A null albumBitmap makes the row show the default
 * icon.
 */
package com.daltevo.audioplayer.b;

import android.graphics.Bitmap;

public class SongInfo {

    public String filepath;
    public String title;
    public String queryDuration;
    private String queryName;
    private String queryArtist;
    private String queryAlbum;
    private Bitmap albumBitmap;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getQueryDuration() {
        return queryDuration;
    }

    public void setQueryDuration(String queryDuration) {
        this.queryDuration = queryDuration;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getQueryArtist() {
        return queryArtist;
    }

    public void setQueryArtist(String queryArtist) {
        this.queryArtist = queryArtist;
    }

    public void setQueryAlbum(String queryAlbum) {
        this.queryAlbum = queryAlbum;
    }

    public Bitmap getAlbumBitmap() {
        return albumBitmap;
    }

    public void setAlbumBitmap(Bitmap albumBitmap) {
        this.albumBitmap = albumBitmap;
    }
}
