// Stand-in for Google Mobile Ads' interstitial: no ad server answers, so no ad ever loads or shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        // Never called back here, unlike the real ad, which notifies its listener.
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: never, without an ad server. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void show() {
    }
}
