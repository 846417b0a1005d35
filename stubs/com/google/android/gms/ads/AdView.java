/*
 * Stand-in for the Google Mobile Ads banner view, an ad service that is not rebuilt here: it
 * serves no ad, and the row shows the plain background its layout gives it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real AdView requests and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
