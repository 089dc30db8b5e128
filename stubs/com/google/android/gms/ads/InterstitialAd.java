/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. It answers as the
 * SDK does with no network: nothing ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
