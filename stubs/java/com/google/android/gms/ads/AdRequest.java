// Stand-in for Google Mobile Ads (not served in a registry): called members only; it loads and shows nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
