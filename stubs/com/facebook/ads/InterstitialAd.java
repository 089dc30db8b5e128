/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. It answers as the
 * SDK does with no network: nothing ever loads, and a load reports onError to its listener.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public String placementId;
    public InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NETWORK_ERROR);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
