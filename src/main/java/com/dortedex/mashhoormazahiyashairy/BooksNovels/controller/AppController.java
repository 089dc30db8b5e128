/*
 * Application subclass that installs MultiDex in attachBaseContext, before other app code runs, so
 * classes in secondary dex files can load. It then initializes the StartApp SDK in onCreate with
 * the start_app_id string resource.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.controller;

import android.app.Application;
import android.content.Context;

import com.dortedex.mashhoormazahiyashairy.R;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import androidx.multidex.MultiDex;

public class AppController extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        StartAppSDK.init(this,  getString(R.string.start_app_id), false);
    }
}
