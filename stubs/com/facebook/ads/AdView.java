/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. It answers as the
 * SDK does with no network: nothing ever loads, and a load reports onError to its listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public String placementId;
    public AdSize adSize;
    public AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    // a banner is as tall as its size says
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NETWORK_ERROR);
        }
    }
}
