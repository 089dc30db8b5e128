/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. It answers as the
 * SDK does with no network: nothing ever loads, and a load reports onError to its listener.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    public int height;

    AdSize(int height) {
        this.height = height;
    }
}
