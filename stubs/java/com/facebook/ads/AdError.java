// Stand-in for Facebook Audience Network (its AAR runs a bundled .dex a JVM cannot load): called members only; it loads and shows nothing.
package com.facebook.ads;

public final class AdError {
}
