// Stand-in for Facebook Audience Network (its AAR runs a bundled .dex a JVM cannot load): called members only; it loads and shows nothing.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
