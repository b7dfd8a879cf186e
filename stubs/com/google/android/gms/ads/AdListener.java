// Stand-in for Google Mobile Ads' listener: E() is the ad-closed callback.
package com.google.android.gms.ads;

public class AdListener {

    public void E() {
    }
}
