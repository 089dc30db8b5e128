/*
 * Stand-in for the StartApp SDK, which no registry here serves. It answers as the SDK does with
 * no network: nothing ever loads.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
