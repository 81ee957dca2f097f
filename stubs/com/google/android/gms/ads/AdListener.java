// Stand-in for the ad service's listener (stubs/): the service is not rebuilt here, and this
// stand-in never has an ad, so onAdClosed() is never called by it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
