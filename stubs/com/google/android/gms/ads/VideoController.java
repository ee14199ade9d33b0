/*
 * Stand-in for the ad service SDK, which is not rebuilt here: only the members the app calls, under
 * the names it calls them. No ad is ever served and no callback is fired.
 */
package com.google.android.gms.ads;

public final class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** Whether the ad holds a video: never. */
    public boolean hasVideoContent() {
        // Always false here, unlike a real video ad.
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        /** The video has played to its end. */
        public void onVideoEnd() {
        }
    }
}
