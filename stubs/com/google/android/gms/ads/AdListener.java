// Stand-in for Google Mobile Ads' listener: onAdClosed() is the ad-closed callback.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
