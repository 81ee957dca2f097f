// Stand-in for the ad service's request (stubs/): it carries nothing, since no ad is ever fetched.
package com.google.android.gms.ads;

public final class AdRequest {
    AdRequest() {
    }

    /**
     * This builder has no setters, while the real one collects options such as keywords.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
