/*
 * Shows a banner ad in a given container. A stored pro purchase skips everything, leaving the
 * container as it was. Otherwise the container's contents are replaced by a new banner view and an
 * ad request is built, with network extras added depending on the consent preference.
 */
package yuku.alkitab.devbib.ac;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import bibledevotion.devotions.bible.dailydevotion.christiandevotion.R;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import yuku.afw.storage.Preferences;

public class AdmobUtils {

    /** For users without the pro purchase, a banner in the container; non-personalised unless the consent preference says otherwise. */
    public static void loadBannerAdd(Activity activity, String adUnitId, FrameLayout container) {
        if (Preferences.getBoolean(Utility.PREFS_KEY_PURCHASE_PRO, false)) return;
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        // Clearing first means a repeated call leaves just one banner in the container.
        container.removeAllViews();
        container.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        // The default of true means that, when the preference was never stored, the extras bundle
        // is added.
        if (Preferences.getBoolean(activity.getString(R.string.pref_consent_key), true)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adView.loadAd(builder.build());
    }
}
