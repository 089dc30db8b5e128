/*
 * Checks what the messaging service does with an incoming message. post hands the service one
 * message and returns the single notification it posts. tap then follows that notification's
 * PendingIntent into SplashScreen and returns the activity the splash starts next. The tests vary
 * the data map and the image URL, and check where a tap leads and whether a picture is attached.
 */
package com.dortedex.mashhoormazahiyashairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.MainScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.activities.SplashScreen;
import com.dortedex.mashhoormazahiyashairy.BooksNovels.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushMessageTest {

    // hands the service a message as Firebase would, and returns the one notification it posts
    public static Notification post(String imageUrl, Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications posted by an earlier post() in the same test are cleared first. Without
        // this, the single-notification check would fail on a second call.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage("New book", "Read it now", imageUrl, data));
        // Exactly one notification must be posted per message; zero or two fail here.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    public static Intent tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // Every tap must go through SplashScreen, whatever the message carries.
        assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        // The splash only forwards the tap. It must finish at once and leave the onward activity
        // as its next started intent.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void messageForAnotherAppOpensItsStorePage() {
        Notification notification = post(null, Collections.singletonMap("appPackageName", "some.other.app"));
        assertEquals("New book", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Read it now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With the auto-cancel flag set, the notification is removed once it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent store = tap(notification);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=some.other.app", store.getDataString());
    }

    @Test
    public void messageWithoutDataOpensTheApp() {
        Intent next = tap(post(null, Collections.<String, String>emptyMap()));
        // With no data at all, the tap opens the app's own MainScreen.
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pictureIsShownOnlyWithAnImage() throws IOException {
        File image = File.createTempFile("push", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 4 by 4 PNG file is used, so that a file: URI gives the service an image it
            // can decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // EXTRA_PICTURE is present only for a message that carries an image URL. A null URL gives
        // a notification without it.
        assertTrue(post(image.toURI().toString(), Collections.<String, String>emptyMap()).extras.containsKey(Notification.EXTRA_PICTURE));
        assertFalse(post(null, Collections.<String, String>emptyMap()).extras.containsKey(Notification.EXTRA_PICTURE));
    }
}
