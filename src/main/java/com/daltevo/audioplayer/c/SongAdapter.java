/*
 * Binds a list of SongInfo to RecyclerView rows that show art, name, artist and duration, and
 * highlights the row whose position equals PlayerUtils.currentIndex. The highlight is read from
 * that static index when a row binds, so changing the index moves the mark only after the rows are
 * bound again. Holders are recycled, so every bind resets the art size, the image and the
 * background rather than only the parts that differ.
 */
package com.daltevo.audioplayer.c;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltevo.audioplayer.R;
import com.daltevo.audioplayer.b.PlayerUtils;
import com.daltevo.audioplayer.b.SongInfo;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {

    private Context context;
    private ArrayList<SongInfo> songs;
    /**
     * The art is a square one seventh of this value: 1400 gives 200 px per side, and integer
     * division drops any remainder.
     */
    private int height;

    public SongAdapter(Context context, ArrayList<SongInfo> songs, int width, int height) {
        this.context = context;
        // Kept by reference, so getItemCount and later binds see changes the owner makes to the
        // list.
        this.songs = songs;
        this.height = height;
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        SongInfo songInfo = songs.get(position);
        holder.artImage.getLayoutParams().width = height / 7;
        holder.artImage.getLayoutParams().height = height / 7;
        if (songInfo.getAlbumBitmap() != null) {
            holder.artImage.setImageBitmap(songInfo.getAlbumBitmap());
        } else {
            holder.artImage.setImageResource(R.drawable.defulticon02);
        }
        holder.nameText.setText(songInfo.getQueryName());
        holder.artistText.setText(songInfo.getQueryArtist());
        // A null or non-numeric duration string throws NumberFormatException here.
        holder.durationText.setText(PlayerUtils.milliSecondsToTimer(Long.parseLong(songInfo.getQueryDuration())));
        holder.itemView.setBackgroundColor(position == PlayerUtils.currentIndex ? Color.DKGRAY : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class SongHolder extends RecyclerView.ViewHolder {

        ImageView artImage;
        TextView nameText, artistText, durationText;

        SongHolder(View itemView) {
            super(itemView);
            artImage = (ImageView) itemView.findViewById(R.id.image_song_art);
            nameText = (TextView) itemView.findViewById(R.id.text_song_item_name);
            artistText = (TextView) itemView.findViewById(R.id.text_song_item_artist);
            durationText = (TextView) itemView.findViewById(R.id.text_song_item_duration);
        }
    }
}
