// Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
    public static class Builder {
        public Builder setLocation(Location location) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
