/*
 * Stand-in for the ad service SDK, which is not rebuilt here: only the members the app calls, under
 * the names it calls them. No ad is ever served and no callback is fired.
 */
package com.google.android.gms.ads;

public final class VideoOptions {

    public static final class Builder {

        /** Starts the video muted or not. */
        public Builder setStartMuted(boolean muted) {
            // Ignores muted, unlike the SDK, which keeps it for build.
            return this;
        }

        /** Builds the options. */
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
