// Stand-in for the Facebook Audience Network SDK (not served): no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

// Empty until an ad loads, and none ever does, so it takes no room.
public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
