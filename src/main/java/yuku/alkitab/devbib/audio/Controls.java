package yuku.alkitab.devbib.audio;

import android.content.Context;
import android.os.Handler;

/**
 * The player's controls: each one tells {@link SongService} through the PlayerConstants handlers,
 * and does nothing while the service is not playing.
 */
public class Controls {
    public static final int PLAY = 1;
    public static final int PAUSE = 0;

    public static void playControl(Context context) {
        send(PlayerConstants.PLAY_PAUSE_HANDLER, PLAY);
    }

    public static void pauseControl(Context context) {
        send(PlayerConstants.PLAY_PAUSE_HANDLER, PAUSE);
    }

    /** The message is the step from the track that plays. */
    public static void nextControl(Context context) {
        send(PlayerConstants.SONG_CHANGE_HANDLER, 1);
    }

    public static void previousControl(Context context) {
        send(PlayerConstants.SONG_CHANGE_HANDLER, -1);
    }

    private static void send(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
