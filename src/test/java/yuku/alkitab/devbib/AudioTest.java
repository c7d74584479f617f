/*
 * Checks the chapter audio player end to end under Robolectric. The @Before method opens
 * IsiActivity, presses its play button, runs the SongService that the press started and drains the
 * main looper, so each test begins with Psalms 1 playing and its notification posted. Player state
 * is read from PlayerConstants' static fields and IsiActivity's static views, and key() delivers
 * media keys as broadcasts to NotificationBroadcast. The tests cover the visible player, keys that
 * act on key-down alone, wrap-around at both ends of the track list, and the notification's four
 * buttons.
 */
package yuku.alkitab.devbib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import yuku.alkitab.devbib.audio.NotificationBroadcast;
import yuku.alkitab.devbib.audio.PlayerConstants;
import yuku.alkitab.devbib.audio.SongService;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    Application app;
    IsiActivity reader;

    /** The reader on Psalms 1 with its play button pressed, and the service that it started running. */
    @Before
    public void play() {
        // as a device's media stack would, the host knows the audio addresses
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        app = RuntimeEnvironment.getApplication();
        reader = Robolectric.buildActivity(IsiActivity.class).setup().get();
        // fabPlayAudio is a static view on IsiActivity, and clicking it records a started
        // SongService intent.
        IsiActivity.fabPlayAudio.performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SongService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so it is built and run here with that same
        // intent. Without this, nothing plays and no notification is posted.
        Robolectric.buildService(SongService.class, service).create().startCommand(0, 1);
        // Runs whatever the service posted to the main thread, including the notification and the
        // reader's view updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Notification notification() {
        // get(0) takes the first posted notification, which is the player's one here.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    void key(int action, int code) {
        // The explicit component delivers the key only to NotificationBroadcast, and key() then
        // idles the looper so that its effects are visible to the next assert.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, NotificationBroadcast.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playButtonPlaysTheChapterWithItsNotification() {
        assertEquals(View.VISIBLE, IsiActivity.mediaLayout.getVisibility());
        assertEquals(View.VISIBLE, IsiActivity.linearLayoutPlayingSong.getVisibility());
        assertEquals(View.GONE, IsiActivity.fabPlayAudio.getVisibility());
        assertEquals("Psalms 1", ((TextView) reader.findViewById(R.id.txtPlayingSong)).getText().toString());
        assertEquals(0, PlayerConstants.SONG_NUMBER);
        assertFalse(PlayerConstants.SONG_PAUSED);
        Notification.Action[] actions = notification().actions;
        // Joining the four titles checks their slots and order in a single assert.
        assertEquals("Previous Pause Next Close", actions[0].title + " " + actions[1].title + " " + actions[2].title + " " + actions[3].title);
    }

    @Test
    public void mediaButtonsActOnKeyDownAlone() {
        // Key-down pauses. If the matching key-up also toggled, the assert after it would see
        // playback running again.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(PlayerConstants.SONG_PAUSED);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(PlayerConstants.SONG_PAUSED);
        // HEADSETHOOK toggles just as PLAY_PAUSE does, so this resumes playback.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(PlayerConstants.SONG_PAUSED);

        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        assertEquals("Psalms 2", ((TextView) reader.findViewById(R.id.txtPlayingSong)).getText().toString());
        // From 1, the first PREVIOUS goes to 0 and the second wraps to 149, the last index of 150
        // zero-based tracks.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("the first track steps back to the last", 149, PlayerConstants.SONG_NUMBER);
        // NEXT from 149 wraps back to 0.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("the last track steps on to the first", 0, PlayerConstants.SONG_NUMBER);
    }

    @Test
    public void notificationButtonsControlAndCloseThePlayer() throws Exception {
        // actions[1] is the Pause slot. The PendingIntent's broadcast is handled on the main
        // looper, hence the idle.
        notification().actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerConstants.SONG_PAUSED);
        // After pausing, the notification is rebuilt, so the same slot now reads Play and resumes
        // playback when sent again.
        assertEquals("Play", notification().actions[1].title);
        notification().actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerConstants.SONG_PAUSED);
        // actions[2] is Next, taking 0 to 1, and actions[0] is Previous, taking it back to 0.
        notification().actions[2].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        notification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PlayerConstants.SONG_NUMBER);

        // actions[3], Close, stops SongService and returns the reader to showing only its play
        // button.
        notification().actions[3].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, IsiActivity.mediaLayout.getVisibility());
        assertEquals(View.GONE, IsiActivity.linearLayoutPlayingSong.getVisibility());
        assertEquals(View.VISIBLE, IsiActivity.fabPlayAudio.getVisibility());
    }
}
