// Stand-in for Facebook Audience Network (its AAR runs a bundled .dex a JVM cannot load): called members only; it loads and shows nothing.
package com.facebook.ads;

import android.content.Context;

/** Never loaded: isAdLoaded() stays false. */
public final class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
    }
}
