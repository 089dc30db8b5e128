/*
 * Turns each incoming push message into a system notification. onMessageReceived copies the title,
 * body, image address and appPackageName data value into instance fields. sendNotification, called
 * right after, builds the notification from those fields, so the two must run in that order.
 * Tapping the notification opens SplashScreen with appPackageName as an extra. When an image
 * address is present and its download decodes, a big-picture layout replaces the expanded-text
 * layout.
 */
package com.dortedex.mashhoormazahiyashairy.BooksNovels.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.SplashScreen;
import com.dortedex.mashhoormazahiyashairy.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService  {
    public Context context;
    public static final String TAG = "MyFirebaseMsgService";
    public Uri imageUri;
    public String title;
    public String body;
    public String appPackageName;
    public static Bitmap bigPicture;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        this.context = getApplicationContext();

        if(remoteMessage!=null) {
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                this.title = remoteMessage.getNotification().getTitle();
                this.body = remoteMessage.getNotification().getBody();
                String imageUrl = remoteMessage.getNotification().getImageUrl();
                // A missing image address sets imageUri to null, which makes sendNotification skip
                // the download.
                if(imageUrl!=null)
                    this.imageUri = Uri.parse(imageUrl);
                else
                    this.imageUri = null;
            }
        }
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // This value becomes the intent extra SplashScreen receives when the notification is
            // tapped.
            this.appPackageName = remoteMessage.getData().get("appPackageName");
            Log.e(TAG, "Data: " + remoteMessage.getData());
        }
        this.sendNotification();

    }


    @Override
    public void onNewToken(String s) {
        // The refreshed token is only logged here; it is not stored or sent anywhere.
        Log.e("MyFirebaseMsgService", "Refreshed token received");
    }

    private void sendNotification() {
        // get a unique ID for the notification, so it can be updated
        //a 32-bit integer. It may wrap after 2^31 seconds (less than 68 years),
        // but if you generate more than one notification per second,
        // you will have a collision sooner.
        int notifID = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Log.e("Notificaiton", "PostExecute");


        Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
        intent.putExtra("appPackageName", this.appPackageName);
        // notifID also serves as the request code, so PendingIntents from different seconds stay
        // distinct. For example, a clock at 5,000 ms gives id 5. A second message within that same
        // second reuses id 5, so FLAG_UPDATE_CURRENT replaces the intent's extras and the
        // notification itself is replaced.
        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), notifID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification;
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // BigTextStyle shows the full body when the notification is expanded; it is replaced below
        // if an image loads.
        builder = new Notification.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pending)//to open on notification
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(Notification.PRIORITY_MAX)//or 2
                .setSound(alarmSound)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = builder.setSmallIcon( R.mipmap.ic_launcher );
        } else {
            builder = builder.setSmallIcon( R.mipmap.ic_launcher );
        }
        // The static bitmap is cleared first, so an image from an earlier message is not reused
        // when this one has none or fails to load.
        MyFirebaseMessagingService.bigPicture = null;
        try {
            if (imageUri != null) {
                // Downloads synchronously on the calling thread, which for onMessageReceived is a
                // background thread, so a network call is allowed. Any failure is swallowed and
                // leaves bigPicture null.
                try (InputStream imageStream = new URL(imageUri.toString()).openStream()) {
                    MyFirebaseMessagingService.bigPicture = BitmapFactory.decodeStream(imageStream);
                }
            }
        } catch (Exception e) {
        }
        if (bigPicture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bigPicture));
        }
        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//to permit clearation
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify( notifID, notification );
    }
}
