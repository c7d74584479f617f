/*
 * Receives broadcasts for background audio playback and turns them into player calls. Media-button
 * key events and custom play, pause, next, previous and delete actions are each routed to
 * Controls. Delete instead stops SongService and resets the player UI. The paused flag in
 * PlayerConstants decides whether a play/pause key pauses or resumes. Any exception during
 * handling is caught and ignored, so a malformed intent or a missing view simply does nothing.
 */
package yuku.alkitab.devbib.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import yuku.alkitab.devbib.IsiActivity;

/**
 * Class is used for the actions receiving when the music is playing in background
 * each action is identified by its action ID
 */

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {

                KeyEvent key = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

                // Only key-down is acted on, so a press that also delivers a key-up is handled
                // once.
                if (key.getAction() != KeyEvent.ACTION_DOWN)
                    return;

                switch (key.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        // Headset hook and play/pause share one toggle: while not paused it
                        // pauses, otherwise it plays.
                        if (!PlayerConstants.SONG_PAUSED)
                            Controls.pauseControl(context);
                        else
                            Controls.playControl(context);
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                        Controls.nextControl(context);
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                        Controls.previousControl(context);
                        break;
                    }
                }
            } else if (intent.getAction().equals("com.bible.kingjamesbiblelite.audio.play")) {
                Controls.playControl(context);
            } else if (intent.getAction().equals("com.bible.kingjamesbiblelite.audio.pause")) {
                Controls.pauseControl(context);
            } else if (intent.getAction().equals("com.bible.kingjamesbiblelite.audio.next")) {
                Controls.nextControl(context);
            } else if (intent.getAction().equals("com.bible.kingjamesbiblelite.audio.delete")) {
                // Delete stops the playback service, hides the media and now-playing layouts held
                // as static fields on IsiActivity, clears the paused flag and shows the play
                // button again; if those views are null, the outer catch absorbs the failure.
                Intent intentService = new Intent(context, SongService.class);
                context.stopService(intentService);
                IsiActivity.mediaLayout.setVisibility(View.GONE);
                IsiActivity.linearLayoutPlayingSong.setVisibility(View.GONE);
                PlayerConstants.SONG_PAUSED = false;
                IsiActivity.fabPlayAudio.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("com.bible.kingjamesbiblelite.audio.previous")) {
                Controls.previousControl(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the fully qualified class name of this receiver.
     */
    public String ComponentName() {
        return getClass().getName();
    }
}
