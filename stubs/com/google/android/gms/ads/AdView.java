/*
 * Stand-in for the ad service SDK, which is not rebuilt here: only the members the app calls, under
 * the names it calls them. No ad is ever served and no callback is fired.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner place that stays empty. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here, unlike the real view.
     */
    public void loadAd(AdRequest request) {
    }
}
