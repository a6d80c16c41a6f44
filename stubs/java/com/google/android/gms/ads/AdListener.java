// Stand-in for Google Mobile Ads (not served in a registry): called members only; it loads and shows nothing.
package com.google.android.gms.ads;

/** The ad SDK calls these on the listener that an ad holds. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
