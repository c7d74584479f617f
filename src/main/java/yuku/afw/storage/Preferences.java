/*
 * Thin wrappers over the default SharedPreferences, looked up on every call through the context
 * that yuku.afw.App stores when the app starts. Nothing here caches the preferences object.
 */
package yuku.afw.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import yuku.afw.App;

/**
 * The app's default shared preferences.
 */
public class Preferences {
    private static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(App.context);
    }

    public static boolean getBoolean(String key, boolean def) {
        return get().getBoolean(key, def);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void setBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        return get().getString(key, def);
    }
}
