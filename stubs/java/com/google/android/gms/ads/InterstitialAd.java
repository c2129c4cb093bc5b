// Stand-in for Google Mobile Ads' InterstitialAd (not the real SDK): nothing ever loads, so isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // no ads are served here
    }

    public void setAdListener(AdListener adListener) {
        // nothing loads, so the listener is never called
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // nothing loaded, nothing to show
    }
}
