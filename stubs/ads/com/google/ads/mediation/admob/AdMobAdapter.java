// Stand-in for Google Mobile Ads, which is not served here: an ad service where no ad ever fills.
package com.google.ads.mediation.admob;

/** Names the AdMob network for a request's extras. */
public class AdMobAdapter {
}
