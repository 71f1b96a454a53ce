/*
 * Plays the device's audio files from a MediaStore query, shows them in a list or a large album
 * view, and drives one MediaPlayer through on-screen controls, a seek bar, repeat and shuffle
 * modes, and an accelerometer shake. onCreate checks the storage permission, then init binds the
 * views and creates the player; maininit, which loads the songs and cues the first track paused,
 * runs only once the permission is granted, from onCreate, onRequestPermissionsResult, onResume or
 * the permission dialog. Every track change, whether from a button, a list tap, completion or a
 * shake, goes through playsong with an index into songs, usually kept in currentSongIndex. A
 * Handler runnable polls the player every 10 ms to keep the seek bar, the time label and the play
 * icon current. When a connection is found at startup, a banner ad is shown and AppsLoadTask fills
 * the static app lists that the exit dialog reads.
 */
package com.daltevo.audioplayer.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.daltevo.audioplayer.R;
import com.daltevo.audioplayer.a.AppInfo;
import com.daltevo.audioplayer.a.FeaturedAppsParser;
import com.daltevo.audioplayer.a.NetworkChecker;
import com.daltevo.audioplayer.a.NewAppsParser;
import com.daltevo.audioplayer.b.PlayerUtils;
import com.daltevo.audioplayer.b.RecyclerItemClickListener;
import com.daltevo.audioplayer.b.SongInfo;
import com.daltevo.audioplayer.c.SongAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class AudioFilesActivity extends AppCompatActivity implements SensorEventListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Pulsing scale animation built in init and shared by the four app images in the exit dialog;
     * being static, one instance serves every activity instance.
     */
    public static Animation slideAnimation;
    /**
     * Static lists shared across activity instances; onPostExecute appends featuredApps into
     * allApps, and exit() reads only allApps.
     */
    public static ArrayList<AppInfo> featuredApps = new ArrayList<>();
    public static ArrayList<AppInfo> newApps = new ArrayList<>();
    public static ArrayList<AppInfo> allApps = new ArrayList<>();
    /**
     * Index into songs of the current track; being static, it keeps its value in the process after
     * the activity is destroyed, so a new instance cues the same index in maininit.
     */
    public static int currentSongIndex = 0;
    RelativeLayout listLayout,statusBarLayout,prevSongLayout,rewindLayout,playPauseLayout,forwardLayout,nextSongLayout,moveUpLayout;
    ImageView prevSongImage,rewindImage,playPauseImage,forwardImage,nextSongImage,albumImage,albumBackgroundImage,repeatImage,shuffleImage;
    Animation slideDownAnimation,slideUpAnimation,slideDownDownAnimation,slideDownUpAnimation;
    ObjectAnimator yAnimator;
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    TextView presentTimeText, maxTimeText, songNameText;
    Random random;
    MenuItem composeMenuItem;
    private Dialog dialogue;
    LinearLayout albumPlayLayout;
    /**
     * Dialog sizes computed in exit() from the screen size, not from the dialog's own
     * measurements.
     */
    private int height, width;
    private Handler handler;
    NetworkChecker networkChecker;
    boolean connectionAvailable;
    DisplayMetrics displayMetrics;
    int currentHeight, currentWidth;
    Toolbar toolbar;
    RecyclerView recyclerView;
    SongAdapter songAdapter;
    private final int emptyFlag = 0;
    /**
     * Set when the user is sent to the app settings page; onResume then rechecks the storage
     * permission instead of relying on a permission callback.
     */
    boolean settingPression = false;
    /**
     * Filled by loadSongs in cursor order; positions here match adapter positions, so list taps
     * index it directly.
     */
    ArrayList<SongInfo> songs = new ArrayList<>();
    /**
     * Repeat and shuffle are kept mutually exclusive by the two toggle handlers in onClick;
     * onCompletion and handleShake rely on at most one being set.
     */
    boolean repeatFlag = false;

    boolean shuffleFlag = false;

    /**
     * Polling loop: each run syncs the play/pause icon with the player state, writes the position
     * text, moves the seek bar, and posts itself again after 10 ms.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {

            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        playPauseImage.setImageResource(R.drawable.ic_pause_black_24dp);

                    } else {

                        playPauseImage.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                    }
                    presentTimeText.setText("" + PlayerUtils.milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                    // Progress is in milliseconds because playsong sets the bar's max to the track
                    // duration; this call reaches onProgressChanged with fromUser false, so it
                    // only updates the text.
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    // Re-posting itself is what keeps the loop alive; removeCallbacks in onClick
                    // and onDestroy ends it.
                    handler.postDelayed(this, 10);
                } else {
                    // A null player stops the loop here without a re-post.
                    handler.removeCallbacks(progressUpdater);
                }
            } catch (Exception e) {

            }

        }
    };


    /**
     * Picks the next index by mode: normal advances by one, shuffle draws a random index in
     * 0..size-1, and repeat leaves the index unchanged so the same track restarts.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        if (!repeatFlag && !shuffleFlag) {
            currentSongIndex = currentSongIndex + 1;

        } else if (shuffleFlag) {
            currentSongIndex = random.nextInt(songs.size());
        }
        // Wraps after the last track: with 5 songs at index 4 in normal mode, the index becomes 5
        // and then 0; a shuffle draw never reaches size, so it is untouched.
        if (currentSongIndex == songs.size()) {
            currentSongIndex = 0;
        }
        // Half-second Y-axis flip of the background cover before the switch and of the front cover
        // after; both are skipped on repeat, since the cover does not change.
        if (!repeatFlag) {
            yAnimator = ObjectAnimator.ofFloat(albumBackgroundImage, "rotationY", 0.0f, 360f);
            yAnimator.setDuration(500);
            yAnimator.start();
        }
        playsong(currentSongIndex);
        if (!repeatFlag) {
            yAnimator = ObjectAnimator.ofFloat(albumImage, "rotationY", 0.0f, 360f);
            yAnimator.setDuration(500);
            yAnimator.start();
        }
    }

    /**
     * Writes the track duration into the max-time label using the millisecond value the player
     * reports.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        maxTimeText.setText(PlayerUtils.milliSecondsToTimer(mediaPlayer.getDuration()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Toggles playback; pausing also removes the polling runnable and resuming restarts
            // it, so the seek bar only moves while audio plays.
            case R.id.lay_play_paus:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {

                        playPauseImage.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        mediaPlayer.pause();
                        handler.removeCallbacks(progressUpdater);

                    } else {
                        playPauseImage.setImageResource(R.drawable.ic_pause_black_24dp);
                        mediaPlayer.start();
                        updateProgressBar();
                    }
                }
                break;




            // Next track, wrapping to 0: with 3 songs at index 2 the index becomes 3 and then 0.
            case R.id.lay_nextsong:
                if (mediaPlayer != null) {
                    // The pause icon is set here because playsong always starts playback, even
                    // when the player was paused.
                    if (!mediaPlayer.isPlaying()) {

                        playPauseImage.setImageResource(R.drawable.ic_pause_black_24dp);
                    }
                    currentSongIndex = currentSongIndex + 1;
                    if (currentSongIndex == songs.size()) {
                        currentSongIndex = 0;
                    }
                    // The old cover slides out to the right by one screen width while the front
                    // cover slides in from the left; playsong then loads the new art into both.
                    yAnimator = ObjectAnimator.ofFloat(albumBackgroundImage, "translationX", 0.0f, currentWidth);
                    yAnimator.setDuration(500);
                    yAnimator.start();
                    yAnimator = ObjectAnimator.ofFloat(albumImage, "translationX", -currentWidth, 0.0f);
                    yAnimator.setDuration(500);
                    yAnimator.start();
                    playsong(currentSongIndex);
                }
                break;
            // Previous track, wrapping from index 0 to the last index, with the slide directions
            // mirrored from the next-track case.
            case R.id.lay_privessong:
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {

                        playPauseImage.setImageResource(R.drawable.ic_pause_black_24dp);
                    }
                    currentSongIndex = currentSongIndex - 1;
                    if (currentSongIndex < 0) {
                        currentSongIndex = songs.size() - 1;
                    }
                    yAnimator = ObjectAnimator.ofFloat(albumBackgroundImage, "translationX", 0.0f, -currentWidth);
                    yAnimator.setDuration(500);
                    yAnimator.start();
                    yAnimator = ObjectAnimator.ofFloat(albumImage, "translationX", currentWidth, 0.0f);
                    yAnimator.setDuration(500);
                    yAnimator.start();
                    playsong(currentSongIndex);
                }
                break;

            // Jumps 5000 ms ahead by seeking the player and moving the bar together; the range
            // check tests the position from before the jump.
            case R.id.lay_forword:
                if (mediaPlayer != null) {
                    int currentProgress = seekBar.getProgress();
                    if (currentProgress >= 0 && currentProgress <= seekBar.getMax()) {
                        currentProgress += 5000;
                        mediaPlayer.seekTo(currentProgress);
                        seekBar.setProgress(currentProgress);
                        presentTimeText.setText(PlayerUtils.milliSecondsToTimer(seekBar.getProgress()));
                    }
                }
                break;
            // Jumps 5000 ms back in the same way as the forward case.
            case R.id.lay_rewind:
                if (mediaPlayer != null) {
                    int currentProgress = seekBar.getProgress();
                    if (currentProgress >= 0 && currentProgress <= seekBar.getMax()) {
                        currentProgress -= 5000;
                        mediaPlayer.seekTo(currentProgress);
                        seekBar.setProgress(currentProgress);
                        presentTimeText.setText(PlayerUtils.milliSecondsToTimer(seekBar.getProgress()));
                    }
                }
                break;

            // Repeat toggle; whatever its new state, shuffle is cleared so that both modes are
            // never on together.
            case R.id.image_repeate:
                if (!repeatFlag) {
                    repeatImage.setImageResource(R.drawable.ic_repeat_black_24dp);
                    repeatFlag = true;
                } else {
                    repeatImage.setImageResource(R.drawable.ic_repeat_white_24dp);
                    repeatFlag = false;
                }
                if (shuffleFlag) {
                    shuffleImage.setImageResource(R.drawable.ic_shuffle_white_24dp);
                    shuffleFlag = false;
                }
                break;

            // Shuffle toggle; whatever its new state, repeat is cleared.
            case R.id.image_shuffle:
                if (!shuffleFlag) {
                    shuffleImage.setImageResource(R.drawable.ic_shuffle_black_24dp);
                    shuffleFlag = true;
                } else {
                    shuffleImage.setImageResource(R.drawable.ic_shuffle_white_24dp);
                    shuffleFlag = false;
                }
                if (repeatFlag) {
                    repeatImage.setImageResource(R.drawable.ic_repeat_white_24dp);
                    repeatFlag = false;
                }
                break;

            // Swaps from the list back to the album view, doing the same as the visible-list
            // branch of the compose menu item; it does nothing when the list is already hidden.
            case R.id.lay_move_up:
                if (listLayout.getVisibility() == View.VISIBLE) {
                    seekBar.setThumb(getResources().getDrawable(R.drawable.thumb));
                    listLayout.setVisibility(View.GONE);
                    listLayout.startAnimation(slideDownAnimation);
                    albumPlayLayout.setVisibility(View.VISIBLE);
                    albumPlayLayout.startAnimation(slideDownUpAnimation);
                    composeMenuItem.setIcon(R.drawable.ic_queue_music_white_24dp);
                }
                break;
        }
    }


    /**
     * Starts the polling loop after 10 ms; progressUpdater keeps it going on its own.
     */
    public void updateProgressBar() {
        handler.postDelayed(progressUpdater, 10);
    }

    /**
     * Always updates the time text; the player seeks only on user drags, because the updater's own
     * setProgress calls would otherwise seek the player to its current position every 10 ms.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        presentTimeText.setText("" + PlayerUtils.milliSecondsToTimer(progress));
        if (fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Order matters: init must run before maininit because maininit uses the views, player and
     * screen sizes that init sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiofiles);
        boolean permission = false;
        // Below API 23 storage access is granted at install, so the check applies only from
        // Marshmallow on; there checkPermission may start an asynchronous request and return
        // false, leaving maininit to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = checkPermission();
        } else {
            permission = true;
        }
        networkChecker = new NetworkChecker(this);
        connectionAvailable = networkChecker.isConnectingToInternet();
        if (connectionAvailable) {
            showBannerAd();
        }
        init();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Starting the shake clock at the current time means a shake within the first 200 ms is
        // ignored by the debounce in handleShake.
        lastShakeTime = System.currentTimeMillis();
        sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
        );

        if (permission == true) {
            maininit();
        }

    }

    /**
     * Binds the views, sizes the album images, creates the player and animations, and starts the
     * app-list download when online; it loads no songs.
     */
    public void init() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        currentHeight = displayMetrics.heightPixels;
        currentWidth = displayMetrics.widthPixels;
        handler = new Handler();
        random = new Random();
        statusBarLayout = (RelativeLayout) findViewById(R.id.lay_statusbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {


            // Gives the spacer view the platform status bar height; on KitKat and later the layout
            // can draw under a translucent status bar.
            statusBarLayout.getLayoutParams().height = getStatusBarHeight(getApplicationContext());


        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.text_audiofiles_toolbar));
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        toolbar.setTitleMargin((int) getResources().getDimension(R.dimen.activity_vertical_margin), 0, 0, 0);
        setSupportActionBar(toolbar);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideDownAnimation.setRepeatCount(0);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_up);
        slideDownDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_down);
        listLayout = (RelativeLayout) findViewById(R.id.lay_recyclerview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        prevSongLayout = (RelativeLayout) findViewById(R.id.lay_privessong);
        prevSongLayout.setOnClickListener(this);
        rewindLayout = (RelativeLayout) findViewById(R.id.lay_rewind);
        rewindLayout.setOnClickListener(this);
        playPauseLayout = (RelativeLayout) findViewById(R.id.lay_play_paus);
        playPauseLayout.setOnClickListener(this);
        forwardLayout = (RelativeLayout) findViewById(R.id.lay_forword);
        forwardLayout.setOnClickListener(this);
        nextSongLayout = (RelativeLayout) findViewById(R.id.lay_nextsong);
        nextSongLayout.setOnClickListener(this);
        albumPlayLayout = (LinearLayout) findViewById(R.id.lay_play_album);
        moveUpLayout = (RelativeLayout) findViewById(R.id.lay_move_up);
        moveUpLayout.setOnClickListener(this);
        prevSongImage = (ImageView) findViewById(R.id.image_privessong);
        rewindImage = (ImageView) findViewById(R.id.image_rewind);
        playPauseImage = (ImageView) findViewById(R.id.image_play_paus);
        forwardImage = (ImageView) findViewById(R.id.image_forword);
        nextSongImage = (ImageView) findViewById(R.id.image_nextsong);
        repeatImage = (ImageView) findViewById(R.id.image_repeate);
        repeatImage.setOnClickListener(this);
        shuffleImage = (ImageView) findViewById(R.id.image_shuffle);
        shuffleImage.setOnClickListener(this);
        albumImage = (ImageView) findViewById(R.id.image_album);
        // Both cover images are square at four fifths of the screen width: on a 1080 px wide
        // screen, 1080 - 216 = 864 px.
        albumImage.getLayoutParams().width = currentWidth - currentWidth / 5;
        albumImage.getLayoutParams().height = currentWidth - currentWidth / 5;
        albumBackgroundImage = (ImageView) findViewById(R.id.image_album_background);
        albumBackgroundImage.getLayoutParams().width = currentWidth - currentWidth / 5;
        albumBackgroundImage.getLayoutParams().height = currentWidth - currentWidth / 5;
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        presentTimeText = (TextView) findViewById(R.id.text_prsent_seek_time);
        maxTimeText = (TextView) findViewById(R.id.text_max_seek_time);
        songNameText = (TextView) findViewById(R.id.text_song_name);
        // One MediaPlayer serves the whole activity; playsong resets and reuses it for every
        // track, and onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);


        // Scales from 1 to 0.9 around the view's centre over 300 ms, reversing forever, which
        // makes the exit-dialog images pulse.
        slideAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        slideAnimation.setDuration(300);
        slideAnimation.setInterpolator(new LinearInterpolator());
        slideAnimation.setRepeatCount(Animation.INFINITE);
        slideAnimation.setRepeatMode(Animation.REVERSE);

        if (connectionAvailable) {
            // featuredApps is replaced with a new empty list before the background task starts.
            featuredApps = new ArrayList<>();
            new AppsLoadTask().execute("");
        }

    }


    /**
     * Loads the songs and, when any are found, wires the list adapter and tap handling, then cues
     * the current index; with no songs it only shows a message and the adapter stays null.
     */
    public void maininit() {
        loadSongs();
        if (songs.size() != 0) {
            songAdapter = new SongAdapter(getApplicationContext(), songs, currentWidth,currentHeight);
            recyclerView.setAdapter(songAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                    1, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // A tap plays the tapped position and makes it the current index, so
                            // next, previous and completion continue from there.
                            SongInfo currentSong = songs.get(position);
                            currentSongIndex = position;
                            playPauseImage.setImageResource(R.drawable.ic_pause_black_24dp);
                            playsong(currentSongIndex);
                            Log.e("title", " " + currentSong.filepath + " \n " + currentSong.title);

                        }
                    }));


            // Prepares and starts the track at currentSongIndex and pauses it at once, so the
            // first screen shows a cued track without sound; the updater keeps running and shows
            // the play icon.
            playsong(currentSongIndex);
            mediaPlayer.pause();
        } else {
            songNameText.setText("NO Audio Files");
        }


    }


    /**
     * Reads the platform's status_bar_height dimension by name; returns 0 when the resource is not
     * found.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId);
        }
        return statusBarHeight;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_music, menu);
        // Kept so the compose icon can be swapped by both onOptionsItemSelected and the move-up
        // button.
        composeMenuItem = menu.findItem(R.id.miCompose);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Toggles between the song list and the album view, changing the seek bar thumb and the
        // menu icon to match; with no songs the item does nothing.
        if (id == R.id.miCompose) {
            if (songs.size() != 0) {
                if (listLayout.getVisibility() == View.VISIBLE) {
                    seekBar.setThumb(getResources().getDrawable(R.drawable.thumb));
                    listLayout.setVisibility(View.GONE);
                    listLayout.startAnimation(slideDownAnimation);
                    albumPlayLayout.setVisibility(View.VISIBLE);
                    albumPlayLayout.startAnimation(slideDownUpAnimation);
                    composeMenuItem.setIcon(R.drawable.ic_queue_music_white_24dp);
                } else {
                    seekBar.setThumb(getResources().getDrawable(R.drawable.thumb2));
                    albumPlayLayout.setVisibility(View.GONE);
                    albumPlayLayout.startAnimation(slideDownDownAnimation);
                    listLayout.setVisibility(View.VISIBLE);
                    listLayout.startAnimation(slideUpAnimation);
                    composeMenuItem.setIcon(R.drawable.ic_queue_music_black_24dp);
                }
            }
            return true;
        } else if (id == R.id.moreapps) {


            // Opens a store search through a market: URI, only when a connection is reported;
            // otherwise a toast is shown.
            if (networkChecker.isConnectingToInternet()) {
                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW); intent.setData(Uri.parse("market://search?q=pub:Example+Studio"));

                startActivity(intent);
            } else
                Toast.makeText(getApplicationContext(), "internet connection failed", Toast.LENGTH_LONG).show();
            return true;
        } else if (id == R.id.likes) {
            // Opens this app's own store page, built from getPackageName().
            if (networkChecker.isConnectingToInternet()) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));

            } else
                Toast.makeText(getApplicationContext(), "internet connection failed", Toast.LENGTH_LONG).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mediaPlayer != null) {
            mediaPlayer.isPlaying();
        }
    }

    /**
     * After a return from settings, a still-denied permission shows the dialog again; a granted
     * one clears the flag and loads the songs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (settingPression) {
            if (ContextCompat.checkSelfPermission(AudioFilesActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                settingPression = false;
                maininit();
            }
        }
        // The listener is unregistered before registering again so that it is not registered
        // twice; this happens only while the player is paused.
        if (mediaPlayer != null) {

            if (!mediaPlayer.isPlaying()) {
                sensorManager.unregisterListener(this);
                sensorManager.registerListener(
                        this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL
                );

            }
        }
    }

    /**
     * The shake listener is removed only while paused, so a playing track can still be skipped by
     * shaking while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                sensorManager.unregisterListener(this);
            }

        }
    }

    /**
     * Pauses playback, stops the polling loop and releases the player; the loop must be removed
     * first, or a pending run could touch the released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                sensorManager.unregisterListener(this);
                mediaPlayer.pause();
                playPauseImage.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                if (currentSongIndex > 0) {
                    currentSongIndex = currentSongIndex;

                }
            }
            handler.removeCallbacks(progressUpdater);
            mediaPlayer.release();


        }
    }


    /**
     * Downloads and parses two remote app feeds off the main thread; doInBackground returns true
     * only when both parses complete without an exception.
     */
    public class AppsLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {
                new FeaturedAppsParser().parseXmlData("http://feeds.example/pf2.xml");
                new NewAppsParser().parseXmlData("http://feeds.example/newapps.xml");
                flag = true;
            } catch (Exception e) {
                flag = false;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (featuredApps != null) {
                allApps.addAll(featuredApps);
            }
            if (newApps != null) {
                // New apps are copied into PlayerUtils.newAppsList only when there are at least 8
                // of them.
                if (newApps.size() >= 8) {
                    PlayerUtils.newAppsList.addAll(newApps);
                }
            }
        }
    }


    /**
     * Non-cancelable dialog: Ok sends the user to this app's settings page and Exit closes the
     * activity, so the user must choose one.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("App requires Storage permissions to work perfectly..!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting this before leaving lets onResume recheck the permission when the user
                // comes back from settings.
                settingPression = true;
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // maininit also runs right away, before the user returns from settings.
                maininit();
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Returns true when the permission is already held; otherwise it starts a request with code 0,
     * which onRequestPermissionsResult matches, and returns false.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A grant loads the songs; a denial, or an empty result array from a cancelled request, brings
     * up the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    maininit();

                } else {


                    showPermissionDialog();

                }


        }
    }


    /**
     * Appends one SongInfo per row of the external audio MediaStore table; a null cursor or an
     * empty result returns with songs unchanged, and any other failure is printed and ends the
     * scan.
     */
    private void loadSongs() {

        try {

            ContentResolver contentResolver = getContentResolver();
            Uri songUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Cursor songCursor = contentResolver.query(songUri, null, null, null, null);

            if (songCursor == null) {
                android.util.Log.e("Audio", "Failed to retrieve music: cursor is null :-(");
                return;
            }
            if (!songCursor.moveToFirst()) {
                android.util.Log.e("Audio", "Failed to move cursor to first row (no query results).");
                songCursor.close();
                return;
            }

            android.util.Log.i("Audio", "Listing...");
            //retrieve the indices of the columns where the ID, title, etc. of the song are
            do {
                // Column indexes are looked up on every row, though they are the same each time; a
                // missing DATA column throws from getColumnIndexOrThrow into the outer catch.
                int name = songCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DISPLAY_NAME);
                int artist = songCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
                int titleColumn = songCursor.getColumnIndex (android.provider.MediaStore.Audio.Media.TITLE);
                int album = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int duration = songCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION);
                int idColumn = songCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
                int pathColumn = songCursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA);
                android.util.Log.i("Audio", "Title column index: " + String.valueOf(titleColumn));
                android.util.Log.i("Audio", "ID column index: " + String.valueOf(titleColumn));
                android.util.Log.i("Final ", "ID: " + songCursor.getString(idColumn) + " Title: " + songCursor.getString(titleColumn) + "Path: " + songCursor.getString(pathColumn));
                SongInfo songs1 = new SongInfo();
                songs1.setQueryName(songCursor.getString(name));
                songs1.setFilepath(songCursor.getString(pathColumn));
                songs1.setQueryArtist(songCursor.getString(artist));
                songs1.setQueryDuration(songCursor.getString(duration));
                songs1.setQueryAlbum(songCursor.getString(album));
                Bitmap bitmap = null;
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(songs1.getFilepath());
                    // getEmbeddedPicture returns null when the file has no cover, so art.length
                    // throws the NullPointerException caught below and the song keeps a null
                    // bitmap.
                    byte art[] = metaRetriver.getEmbeddedPicture();
                    bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);

                    if (bitmap != null) {
                        // Square thumbnail one seventh of the screen height: 1920 / 7 = 274 px.
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, currentHeight/7, currentHeight/7);
                    }
                } catch (NullPointerException e) {
                    // no embedded picture
                    bitmap = null;

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Each retriever is released after its file, so only one is open at a time during
                // the scan.
                metaRetriver.release();
                songs1.setAlbumBitmap(bitmap);

                songs.add(songs1);
            }
            while (songCursor.moveToNext());
            songCursor.close();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Index of the track played before the current one; playsong shows its art on the background
     * image before recording the new index.
     */
    public int previousplayingIndex = 0;

    /**
     * reset, setDataSource, prepare and start are the order MediaPlayer's state machine requires,
     * and reset makes the player reusable whatever state it is in; songs.get comes first, so an
     * empty list or a bad index fails before the player is touched.
     */
    public void playsong(int songIndex) {
        try {

            SongInfo songInfo = songs.get(songIndex);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(songInfo.filepath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            seekBar.setProgress(0);
            // The bar's max comes from the MediaStore duration in milliseconds, matching
            // getCurrentPosition; a null or non-numeric string throws NumberFormatException, which
            // the IllegalArgumentException catch absorbs after playback has already started.
            long time = Long.parseLong(songInfo.queryDuration);
            seekBar.setMax((int)time);
            if (songInfo.getAlbumBitmap() != null) {
                albumImage.setImageBitmap(songInfo.getAlbumBitmap());
            } else {
                albumImage.setImageResource(R.drawable.defulticon02);
            }
            songNameText.setText(songs.get(songIndex).getQueryName());
            PlayerUtils.currentIndex = songIndex;

            // The background shows the previous track's cover, so the slide and flip animations
            // show the old art leaving.
            if (songs.get(previousplayingIndex).getAlbumBitmap()!= null) {
                albumBackgroundImage.setImageBitmap(songs.get(previousplayingIndex).getAlbumBitmap());
            } else {
                albumBackgroundImage.setImageResource(R.drawable.defulticon02);
            }
            previousplayingIndex = songIndex;
            // Refreshes the list so the adapter can mark the playing row using
            // PlayerUtils.currentIndex set above.
            songAdapter.notifyDataSetChanged();

            updateProgressBar();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

        // The exit dialog with app suggestions appears only when a connection was found in
        // onCreate; otherwise Back closes the activity directly.
        if (connectionAvailable) {
            exit();
        } else {
            finish();
        }


    }

    //    Exit dialogue


    public void exit() {


        // Sizes every dialog view from the screen: width is nine tenths of the screen width and
        // height 23/24 of its height, so a 1080x1920 screen gives 972 and 1840.
        try {
            dialogue = new Dialog(this);
            dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogue.setContentView(R.layout.dialoge_exit);

            LinearLayout listNumb4, listNumb22, listNumb42;
            RelativeLayout listNumb5;
            View divider;
            ImageView i1, i2, i3, i4;
            TextView t1, t2, t3, t4;
            Button b1, b2;
            width = currentWidth - currentWidth / 10;
            height = currentHeight - currentHeight / 24;

            listNumb4 = (LinearLayout) dialogue.findViewById(R.id.exitlinear);
            ViewGroup.LayoutParams params4 = listNumb4.getLayoutParams();
            // With height 1840, the outer layout is 1840 / 1.3 = 1415 px tall.
            params4.height = (int) (height / 1.3);
            listNumb22 = (LinearLayout) dialogue.findViewById(R.id.linear442);
            listNumb22.getLayoutParams().width = width;
            ViewGroup.LayoutParams params2 = listNumb22.getLayoutParams();

            params2.height = height / 10 + (int) (height / 11 * 4.5);
            listNumb42 = (LinearLayout) dialogue.findViewById(R.id.linear22);
            listNumb42.getLayoutParams().width = width;
            listNumb42.getLayoutParams().height = (height / 11) * 6;
            listNumb5 = (RelativeLayout) dialogue.findViewById(R.id.real12);
            listNumb5.getLayoutParams().width = width;
            ViewGroup.LayoutParams params5 = listNumb5.getLayoutParams();
            params5.height = (int) (height / 11 * 1.5);
            listNumb5 = (RelativeLayout) dialogue.findViewById(R.id.real22);
            listNumb5.getLayoutParams().width = width;
            params5 = listNumb5.getLayoutParams();
            params5.height = (int) (height / 11 * 1.5);
            divider = dialogue.findViewById(R.id.view2);
            divider.getLayoutParams().width = width;
            divider.getLayoutParams().height = height / 11;
            i1 = (ImageView) dialogue.findViewById(R.id.firstImage);
            // Each app image is a square a third of the dialog width minus 20 px: 972 / 3 - 20 =
            // 304 px.
            i1.getLayoutParams().width = (width / 3) - 20;
            i1.getLayoutParams().height = (width / 3) - 20;
            i2 = (ImageView) dialogue.findViewById(R.id.secondImage);
            i2.getLayoutParams().width = (width / 3) - 20;
            i2.getLayoutParams().height = (width / 3) - 20;
            i3 = (ImageView) dialogue.findViewById(R.id.thirdImage);
            i3.getLayoutParams().width = (width / 3) - 20;
            i3.getLayoutParams().height = (width / 3) - 20;
            i4 = (ImageView) dialogue.findViewById(R.id.fourthImage);
            i4.getLayoutParams().width = (width / 3) - 20;
            i4.getLayoutParams().height = (width / 3) - 20;
            t1 = (TextView) dialogue.findViewById(R.id.firstText);
            t2 = (TextView) dialogue.findViewById(R.id.secondText);
            t3 = (TextView) dialogue.findViewById(R.id.thirdText);
            t4 = (TextView) dialogue.findViewById(R.id.fourthText);
            b1 = (Button) dialogue.findViewById(R.id.exitImage);
            b1.getLayoutParams().width = (width / 3);
            b1.getLayoutParams().height = width / 6;
            b2 = (Button) dialogue.findViewById(R.id.cancelImage);
            b2.getLayoutParams().width = (width / 3);
            b2.getLayoutParams().height = width / 6;
            i1.startAnimation(slideAnimation);
            i2.startAnimation(slideAnimation);
            i3.startAnimation(slideAnimation);
            i4.startAnimation(slideAnimation);
            // Names are filled in only when at least four apps are loaded; with fewer, the
            // layout's own text stays.
            if (allApps != null) {
                if (allApps.size() >= 4) {
                    t1.setText(allApps.get(0).getAppName());
                    t2.setText(allApps.get(1).getAppName());
                    t3.setText(allApps.get(2).getAppName());
                    t4.setText(allApps.get(3).getAppName());

                }
            }
            if (allApps != null) {
                if (allApps.size() >= 4) {
                    // Each icon loads from its URL with a half-size thumbnail first, cached on
                    // disk, with the stub image while loading or on error.
                    Glide.with(this).load(allApps.get(0).getImgUrl().toString()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(i1);
                    Glide.with(this).load(allApps.get(1).getImgUrl().toString()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(i2);
                    Glide.with(this).load(allApps.get(2).getImgUrl().toString()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(i3);
                    Glide.with(this).load(allApps.get(3).getImgUrl().toString()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(i4);
                    i1.startAnimation(slideAnimation);
                    i2.startAnimation(slideAnimation);
                    i3.startAnimation(slideAnimation);
                    i4.startAnimation(slideAnimation);
                }
            }
            // Tapping an image opens its app page only when online and at least four apps are
            // loaded; each listener rechecks the size at tap time.
            if (connectionAvailable && allApps != null) {
                if (allApps.size() >= 4) {
                    i1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (allApps != null) {
                                if (allApps.size() >= 1) {
                                    openAppPage(allApps.get(0).getAppUrl());
                                }
                            }
                        }
                    });
                    i2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (allApps != null) {
                                if (allApps.size() >= 2) {
                                    openAppPage(allApps.get(1).getAppUrl());
                                }
                            }
                        }
                    });
                    i3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (allApps != null) {
                                if (allApps.size() >= 3) {
                                    openAppPage(allApps.get(2).getAppUrl());
                                }
                            }
                        }
                    });

                    i4.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (allApps != null) {
                                if (allApps != null) {
                                    if (allApps.size() >= 4) {
                                        openAppPage(allApps.get(3).getAppUrl());
                                    }
                                }
                            }
                        }
                    });
                }


            }

            // Cancel only closes the dialog and the player keeps its state.
            b2.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    dialogue.dismiss();
                }
            });
            // Exit closes the dialog and finishes the activity, which leads to onDestroy releasing
            // the player.
            b1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    dialogue.dismiss();
                    finish();
                }
            });

            // With the dialog non-cancelable, Back and outside taps do nothing, so one of the two
            // buttons must be used.
            dialogue.setCancelable(false);
            dialogue.show();
        } catch (Exception e) {
            // Any failure while building the dialog shows a short toast with the exception
            // message, and the activity stays open.
            Toast.makeText(getApplicationContext(), "error" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the URL in a browsable VIEW intent; startActivity throws ActivityNotFoundException if
     * nothing can handle it, and nothing here catches that.
     */
    private void openAppPage(String appUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Time of the last accepted shake in milliseconds, used for the 200 ms debounce.
     */
    private long lastShakeTime = -1;
    /**
     * Set in onCreate before the first registration; the lifecycle methods register and unregister
     * against this instance.
     */
    SensorManager sensorManager = null;
    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only accelerometer events are passed on; this is the only sensor type registered.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            handleShake(event);
        }

    }

    /**
     * Takes the squared acceleration magnitude divided by gravity squared: a device at rest reads
     * about 1, and the threshold of 2 needs a magnitude of at least about 13.9 m/s².
     */
    private void handleShake(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];


        long currentTime = System.currentTimeMillis();


        // squared acceleration relative to squared gravity
        float g = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
        if (g >= 2) {

            // Shakes less than 200 ms after the last accepted one are dropped, so one shake motion
            // firing several events skips only one track.
            if (currentTime - lastShakeTime < 200) {
                return;
            }
            lastShakeTime = currentTime;
            if (!repeatFlag) {
                if (!shuffleFlag) {
                    // Normal mode advances and wraps to 0 after the last track; playsong is called
                    // before the index is updated, but it reads only its argument.
                    if (currentSongIndex < (songs.size() - 1)) {
                        playsong(currentSongIndex + 1);
                        currentSongIndex = currentSongIndex + 1;
                    } else {
                        playsong(0);
                        currentSongIndex = 0;
                    }
                } else if (songs.size() != 0) {
                    // play random song
                    currentSongIndex = random.nextInt(songs.size());

                    playsong(currentSongIndex);
                }
            } else {
                // Repeat restarts the current track from the beginning.
                playsong(currentSongIndex);
                // play same song
            }

        }
    }

    /**
     * Reveals the banner container and adds a banner-size AdView using the ad unit ID from
     * resources, then requests an ad; any exception is swallowed and leaves no banner.
     */
    private void showBannerAd() {
        try {
            LinearLayout layout = (LinearLayout) findViewById(R.id.banner_lay);
            layout.setVisibility(View.VISIBLE);
            com.google.android.gms.ads.AdView adViewBanner;
            FrameLayout frameLayout;
            adViewBanner = new com.google.android.gms.ads.AdView(this);
            adViewBanner.setAdSize(AdSize.BANNER);
            adViewBanner.setAdUnitId(getResources().getString(R.string.banner_ad_id));
            frameLayout = (FrameLayout) findViewById(R.id.banner);
            frameLayout.addView(adViewBanner);
            AdRequest bannerRequest = new AdRequest.Builder()
                    .build();
            adViewBanner.loadAd(bannerRequest);
        } catch (Exception e) {

        }
    }


}
