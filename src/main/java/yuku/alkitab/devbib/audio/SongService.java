/*
 * Plays a book's audio one chapter-track at a time, using MediaPlayer. Control arrives only
 * through two handlers that onCreate publishes in PlayerConstants and onDestroy clears. Controls,
 * the notification's actions and track completion all feed them. The song-change handler moves
 * SONG_NUMBER and calls playTrack. The play-pause handler sets SONG_PAUSED. Each redraws the
 * notification from that shared state. onStartCommand must run before a track change, since it
 * sets book and trackCount.
 */
package yuku.alkitab.devbib.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import java.io.IOException;

import yuku.alkitab.devbib.IsiActivity;
import yuku.alkitab.devbib.S;
import yuku.alkitab.devbib.ac.Utility;

/**
 * The audio Bible: plays the chapters of a book, one track a chapter, PlayerConstants.SONG_NUMBER
 * the track (chapter - 1). It shows a media notification and takes the media buttons.
 */
public class SongService extends Service {
    public static final String EXTRA_BOOK = "book";
    static final String ACTION = "com.bible.kingjamesbiblelite.audio.";
    private static final String CHANNEL = "player";
    private static final int NOTIFICATION_ID = 1;

    private MediaPlayer player;
    private ComponentName mediaButtons;
    private int book;
    private int trackCount;

    /**
     * Book and chapter form the last two path parts, e.g. book 1, chapter 3 ends in "1/3.mp3";
     * getCorrectURL moves it to the preferred server when one is set.
     */
    public static String trackUrl(int book, int chapter) {
        return Utility.getCorrectURL("https://content.example/dailydevotion/audio/" + book + "/" + chapter + ".mp3");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        // Preparation is asynchronous, so playback starts only once this listener fires; a
        // finished track asks for the next one through the same handler as the Next button.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> Controls.nextControl(this));

        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            // floorMod wraps both ways: with 50 tracks, -1 from track 0 gives 49, and +1 from 49
            // gives 0.
            PlayerConstants.SONG_NUMBER = Math.floorMod(PlayerConstants.SONG_NUMBER + msg.what, trackCount);
            playTrack();
            return true;
        });
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == Controls.PLAY) {
                player.start();
            } else {
                player.pause();
            }
            // Only an explicit PAUSE marks the player paused; the notification is redrawn so its
            // button flips between Play and Pause.
            PlayerConstants.SONG_PAUSED = msg.what == Controls.PAUSE;
            showNotification();
            return true;
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The media-button receiver is registered here and unregistered in onDestroy.
        mediaButtons = new ComponentName(this, NotificationBroadcast.class);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(mediaButtons);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start can switch the book; trackCount comes from the chapter count, so the wrap in
        // the song-change handler covers every chapter.
        book = intent.getIntExtra(EXTRA_BOOK, 0);
        trackCount = S.activeVersion.getChapterCount(book);
        playTrack();
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // onStartCommand is not called again with a null intent.
        return START_NOT_STICKY;
    }

    private void playTrack() {
        // reset returns the player to the idle state that setDataSource needs, even while a track
        // plays.
        player.reset();
        try {
            player.setDataSource(trackUrl(book, PlayerConstants.SONG_NUMBER + 1));
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new track always counts as playing; the title row is updated only when the reader has
        // created its views.
        PlayerConstants.SONG_PAUSED = false;
        if (IsiActivity.linearLayoutPlayingSong != null) {
            ((TextView) IsiActivity.linearLayoutPlayingSong.findViewById(R.id.txtPlayingSong)).setText(trackTitle());
        }
        showNotification();
    }

    private String trackTitle() {
        return S.activeVersion.getBookName(book) + " " + (PlayerConstants.SONG_NUMBER + 1);
    }

    private void showNotification() {
        boolean paused = PlayerConstants.SONG_PAUSED;
        // Ongoing only while playing, so the user can swipe it away once paused. The compact view
        // shows actions 0 to 2 (previous, play/pause, next); Close appears only when expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(trackTitle())
                .setOngoing(!paused)
                .addAction(android.R.drawable.ic_media_previous, "Previous", action(this, "previous"))
                .addAction(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                        paused ? "Play" : "Pause", action(this, paused ? "play" : "pause"))
                .addAction(android.R.drawable.ic_media_next, "Next", action(this, "next"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", action(this, "delete"))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }

    /** A broadcast of one of NotificationBroadcast's actions: play, pause, next, previous or delete. */
    static PendingIntent action(Context context, String name) {
        Intent intent = new Intent(ACTION + name).setClass(context, NotificationBroadcast.class);
        // Each action name gets its own request code, from its hash, so the four buttons keep
        // separate pending intents; UPDATE_CURRENT refreshes an existing one.
        return PendingIntent.getBroadcast(context, name.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        // Clearing the handlers makes Controls do nothing once the service is gone.
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        PlayerConstants.PLAY_PAUSE_HANDLER = null;
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(mediaButtons);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
