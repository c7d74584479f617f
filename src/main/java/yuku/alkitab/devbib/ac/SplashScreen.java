/*
 * Shows the splash layout, then after SPLASH_TIME_OUT milliseconds opens the reader and closes
 * itself.
 */
package yuku.alkitab.devbib.ac;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import yuku.alkitab.devbib.IsiActivity;

/**
 * The launcher screen: shows the splash picture, then opens the reader.
 */
public class SplashScreen extends AppCompatActivity {
    public static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Posted to the main looper so the start runs on the UI thread; finish() keeps Back from
        // returning to the splash.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(IsiActivity.createIntent());
            finish();
        }, SPLASH_TIME_OUT);
    }
}
