/*
 * Sends a launch either to a Play Store listing or into the app. A launch intent that carries
 * appPackageName opens that app's market: page, or its Play Store web page when no app handles
 * market: links; any other launch starts MainScreen.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class SplashScreen extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a push message's notification names the app it promotes
        String appPackageName = getIntent().getStringExtra("appPackageName");
        if (appPackageName != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else {
            startActivity(new Intent(this, MainScreen.class));
        }
        // Finishing in every case keeps the splash out of the back stack.
        finish();
    }
}
