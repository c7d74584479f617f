/*
 * Walks the app's screens by following started-activity intents: it builds the launcher activity
 * from its launch intent, then each later one from the exact intent that started it, so extras
 * carry over. After setup, each round runs the main looper five seconds ahead so that delayed
 * posts such as splash timers fire and start the next screen. Then it pops the next started
 * intent. The loop ends when that queue is empty, and the screen counter numbers the saved
 * pictures.
 */
package yuku.alkitab.devbib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import yuku.alkitab.devbib.ac.Utility;

/**
 * Starts the app under Robolectric, its host, as a phone's launcher would: the launcher activity,
 * its timers, and each activity that it opens, until none is opened. Prints each screen's title and
 * saves a picture of it under target/screens. The devotion server is the one that the system
 * property devotion.server names (README). Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.hostServices();
        // Granted up front so that screens checking these permissions carry on as they would on a
        // device where the user allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.SCHEDULE_EXACT_ALARM, Manifest.permission.POST_NOTIFICATIONS);
        String server = System.getProperty("devotion.server");
        if (server != null) {
            // commit writes synchronously, so the server is stored before the first activity reads
            // it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Utility.PREFS_KEY_SERVER, server).commit();
        }

        // This is null when the package has no launcher activity, and then the loop does not run
        // at all.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; next != null; screen++) {
            // setup takes the activity through create, start, post-create, resume and making it
            // visible.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // idleFor advances the looper's clock without real waiting, running every post due
            // within five seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("Screen " + screen + ": " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
            save(activity, new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // Each round pops only the oldest started intent. Others started in the same round
            // stay queued and become the following screens.
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The decor view is measured and laid out at the full display size so that draw has a real
        // size to render into.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens when it
        // is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
