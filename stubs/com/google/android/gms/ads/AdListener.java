/*
 * Stand-in for the ad service SDK, which is not rebuilt here: only the members the app calls, under
 * the names it calls them. No ad is ever served and no callback is fired.
 */
package com.google.android.gms.ads;

/** Ad events; none is ever fired by this stand-in. */
public abstract class AdListener {

    /** An ad failed to load, with the error code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** An ad was received. */
    public void onAdLoaded() {
    }

    /** A full-screen ad was closed. */
    public void onAdClosed() {
    }
}
