/*
 * Stand-in for the StartApp SDK, which no registry here serves. It answers as the SDK does with
 * no network: nothing ever loads.
 */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdDisplayListener {

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
