// Stand-in for the ad service's full-screen ad (stubs/): it never has an ad loaded, so isLoaded()
// always answers false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /**
     * Drops the id and allows setting it again, unlike the real class, which throws on a second
     * call.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is discarded.
     */
    public void setAdListener(AdListener listener) {
    }
}
