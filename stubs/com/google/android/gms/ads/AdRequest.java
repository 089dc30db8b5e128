/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. It answers as the
 * SDK does with no network: nothing ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
