/*
 * Stand-in for the ad service SDK, which is not rebuilt here: only the members the app calls, under
 * the names it calls them. No ad is ever served and no callback is fired.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final int FULL_WIDTH = -1;

    /**
     * Sizes are dropped here; the real class keeps them.
     */
    public AdSize(int width, int height) {
    }
}
