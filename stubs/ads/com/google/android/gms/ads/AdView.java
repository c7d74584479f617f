// Stand-in for Google Mobile Ads, which is not served here: an ad service where no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot; it stays empty, as no ad fills. */
public class AdView extends FrameLayout {
    String adUnitId;
    AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Nothing fills the slot. */
    public void loadAd(AdRequest request) {
    }
}
