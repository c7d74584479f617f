package yuku.afw;

import android.app.Application;
import android.content.Context;

/**
 * Application base: keeps the application context for code that has no context of its own.
 */
public class App extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
