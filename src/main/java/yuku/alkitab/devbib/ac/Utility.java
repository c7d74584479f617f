package yuku.alkitab.devbib.ac;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import yuku.afw.storage.Preferences;

public class Utility {
    /** Set by the pro purchase, which is not part of this app: unpaid unless set. */
    public static final String PREFS_KEY_PURCHASE_PRO = "purchase_pro";
    /** Where set, the server (scheme and host, such as "http://127.0.0.1:8080") that every server address goes to. */
    public static final String PREFS_KEY_SERVER = "server";

    /** Taps on devotion rows since the last interstitial. */
    public static int interstitialAdsClickCountRecentAndCat = 0;

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void resetInterstitialAddNumber(Context context) {
        interstitialAdsClickCountRecentAndCat = 0;
    }

    /** The address to call for a server address: its path and query on the server that the preference names. */
    public static String getCorrectURL(String url) {
        String server = Preferences.getString(PREFS_KEY_SERVER, null);
        if (server == null) return url;
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
