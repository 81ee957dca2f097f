// Stand-in for the ad service's full-screen ad (stubs/): it never has an ad loaded, so a()
// (is one loaded) always answers false and b() (show it) shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
