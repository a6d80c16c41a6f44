// Stand-in for Google Mobile Ads (not served in a registry): called members only; it loads and shows nothing.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
