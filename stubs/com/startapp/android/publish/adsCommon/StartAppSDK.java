/*
 * Stand-in for the StartApp SDK, which no registry here serves. It answers as the SDK does with
 * no network: nothing ever loads.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static String appId;

    /**
     * Only records appId, unlike StartApp.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
