/*
 * Runs a splash screen that leads to the main screen with the devotion tab opened on top. It first
 * re-enables interstitials and resets their count. Then it waits a fixed delay for users with the
 * pro purchase. Otherwise it initializes Mobile Ads and loads an interstitial. Navigation happens
 * in openScreen, which runs after the ad is dismissed, after it fails to show, or at once when
 * loading fails. On Android 12 and later, a pre-draw listener blocks the content from drawing
 * until the ad loads or fails.
 */
package yuku.alkitab.devbib.ac;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import yuku.afw.App;
import yuku.afw.storage.Preferences;
import yuku.alkitab.devbib.IsiActivity;
import yuku.alkitab.devbib.devotionImage.DevotionTabActivity;

public class NotificationSplashScreen extends AppCompatActivity {


    /**
     * Returning false cancels every frame, which keeps the system splash on screen.
     * removePreDrawer detaches the listener to let drawing resume.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Hold back drawing until the listener is removed
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // R is API 30. Up to 30 the legacy starting theme is used and imgSplash is shown. Above 30
        // the system splash theme is used and the image is hidden.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
            setTheme(R.style.Theme_App_Starting_below_12);
        } else {
            setTheme(R.style.Theme_App_Starting);
        }

        setContentView(R.layout.activity_splash_screen);

        // The interstitial preference is set to true, and its counter is reset, before any ad
        // logic below runs.
        Preferences.setBoolean(getResources().getString(R.string.pref_showInterstitial_key), true);
        Utility.resetInterstitialAddNumber(this);

        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {

            findViewById(R.id.imgSplash).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imgSplash).setVisibility(View.GONE);

        }
        // The listener is added only above API 30, which matches the check in removePreDrawer.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
            final View content = findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        }

        // For pro users no ad is requested, and navigation happens after
        // SplashScreen.SPLASH_TIME_OUT milliseconds.
        if (Preferences.getBoolean(Utility.PREFS_KEY_PURCHASE_PRO, false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openScreen();
                }
            }, SplashScreen.SPLASH_TIME_OUT);
        } else {
            // Loading waits until the Mobile Ads SDK reports that initialization is complete.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAdd();
                }
            });
        }


    }

    /**
     * Builds the intent from App.context, so callers need no Activity of their own.
     */
    public static Intent createIntent() {
        return new Intent(App.context, NotificationSplashScreen.class);
    }

    private void openScreen() {
        // CLEAR_TASK together with NEW_TASK empties the existing task, making IsiActivity its
        // root. DevotionTabActivity is stacked above it, so pressing back from it lands on the
        // main screen.
        Intent openMainActivity = IsiActivity.createIntent();
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent openSecondActivity = DevotionTabActivity.createIntent();

        startActivities(new Intent[]{openMainActivity, openSecondActivity});
        finish();
    }


    /**
     * Both the show-failure and dismiss callbacks call openScreen, so navigation continues however
     * the ad leaves the screen.
     */
    private void setListener(InterstitialAd mInterstitialAd) {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show: navigation goes on without it.
                openScreen();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                openScreen();
            }
        });
    }


    private void loadInterstitialAdd() {

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The consent preference defaults to true when unset. When it is true, the "npa" = "1"
        // extra asks AdMob for non-personalized ads.
        boolean isAdRelevant = mPrefs.getBoolean(getResources().getString(R.string.pref_consent_key), true);

        AdRequest adRequest;
        if (isAdRelevant) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else
            adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the admob_intertestial_ads_id_splash string resource.
        InterstitialAd.load(this, this.getString(R.string.admob_intertestial_ads_id_splash), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The ad is shown as soon as it loads, and then drawing is unblocked.
                        // openScreen is left to the callbacks set next.
                        interstitialAd.show(NotificationSplashScreen.this);
                        removePreDrawer();
                        setListener(interstitialAd);
                    }

                    // When loading fails, navigation proceeds at once and the pre-draw block is
                    // lifted.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        openScreen();
                        removePreDrawer();
                    }
                });
    }

    /**
     * Uses the same version check as onCreate, so it only removes a listener that was actually
     * added.
     */
    private  void removePreDrawer() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
            findViewById(android.R.id.content).getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

        }
    }

}
