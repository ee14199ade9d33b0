/*
 * Stand-in for the ad service SDK, which is not rebuilt here: only the members the app calls, under
 * the names it calls them. No ad is ever served and no callback is fired.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static final class Builder {

        /** Adds a test device. */
        public Builder addTestDevice(String deviceId) {
            // The device id is ignored here; the real builder records it.
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
