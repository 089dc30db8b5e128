/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. It answers as the
 * SDK does with no network: nothing ever loads.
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
     * Empty here, while AdMob sends a request.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
