// Stand-in for Facebook Audience Network (its AAR runs a bundled .dex a JVM cannot load): called members only; it loads and shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
