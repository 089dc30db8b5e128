/*
 * Stand-in for the StartApp SDK, which no registry here serves. It answers as the SDK does with
 * no network: nothing ever loads.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    /**
     * Empty here, while StartApp requests an ad.
     */
    public void loadAd(AdMode adMode) {
    }

    public boolean isReady() {
        return false;
    }

    public boolean isNetworkAvailable() {
        return false;
    }

    public boolean showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
