/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. It answers as the
 * SDK does with no network: nothing ever loads, and a load reports onError to its listener.
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NETWORK_ERROR = new AdError(1000, "Network Error");

    public int errorCode;
    public String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
