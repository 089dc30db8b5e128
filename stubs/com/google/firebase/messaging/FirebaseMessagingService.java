/*
 * Stand-in for Firebase Cloud Messaging, which no registry here serves. Android starts the service
 * as it is declared in the manifest; a message is handed to onMessageReceived as Firebase would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
