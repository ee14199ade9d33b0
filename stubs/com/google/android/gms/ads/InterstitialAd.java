/*
 * Stand-in for the ad service SDK, which is not rebuilt here: only the members the app calls, under
 * the names it calls them. No ad is ever served and no callback is fired.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that is never loaded. */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded and can be shown: never. */
    public boolean isLoaded() {
        // Always false in this stub; the real one is true once loaded.
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void show() {
    }
}
