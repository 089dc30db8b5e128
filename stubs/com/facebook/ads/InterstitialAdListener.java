/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. It answers as the
 * SDK does with no network: nothing ever loads, and a load reports onError to its listener.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
