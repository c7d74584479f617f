/*
 * Mutable static player state shared by the audio classes: pause and repeat flags, the current
 * track index, and UI handlers that stay null until assigned.
 */
package yuku.alkitab.devbib.audio;

import android.os.Handler;

public abstract class PlayerConstants {
    public static boolean SONG_PAUSED = false;
    public static boolean SONG_REPEAT = false;
    public static int SONG_NUMBER = 0;
    public static Handler SONG_CHANGE_HANDLER = null;
    public static Handler PLAY_PAUSE_HANDLER = null;
    public static Handler PROGRESSBAR_HANDLER = null;
}
