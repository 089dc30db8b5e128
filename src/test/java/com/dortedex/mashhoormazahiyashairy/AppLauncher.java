/*
 * Drives the app under Robolectric the way Android would, both for runs by hand and as a helper
 * for the other tests. launch follows each activity the app starts, beginning at its launcher
 * intent, and returns the last one. start uses launch, prints that screen's visible texts and
 * renders its view tree to a PNG file. push builds one message from system properties, feeds it to
 * the messaging service and prints each notification it posts, together with the activity a tap
 * would open. IndexTest and ReaderTest reuse launch.
 */
package com.dortedex.mashhoormazahiyashairy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortedex.mashhoormazahiyashairy.BooksNovels.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Collections;

/** Runs the app under Robolectric as Android does: mvn test -Dtest=AppLauncher#start (or #push). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    // from the launcher activity the manifest names to the screen the app lands on
    public static Activity launch() {
        // Each pass builds the activity that the current intent names, drains the main looper so
        // its startup work runs, and then takes the activity it started in turn. For example, a
        // first screen that starts a second, which starts nothing, makes the loop return the
        // second.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The chain ends on a null intent or on one with no component, such as an implicit view
        // intent. The result is null only when the package has no launch intent.
        while (intent != null && intent.getComponent() != null) {
            try {
                // setup() takes the activity through create, start and resume and makes it
                // visible, so the activity that is returned has a laid-out window. A class name
                // that fails to load is rethrown unchecked.
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Without idling, work the activity posted during startup, including a startActivity
            // made from a posted runnable, would not have run yet.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view must already have been measured by launch's setup(), because
        // Bitmap.createBitmap throws on a zero width or height. NATIVE graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    // hands the service a push message as Firebase would: -Dtitle=... -Dbody=... -DappPackageName=...
    @Test
    public void push() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        String appPackageName = System.getProperty("appPackageName");
        // The title and body fall back to "Title" and "Body", and imageUrl may be null. The data
        // map carries appPackageName only when that property is given; otherwise it is empty.
        service.onMessageReceived(new RemoteMessage(System.getProperty("title", "Title"), System.getProperty("body", "Body"),
                System.getProperty("imageUrl"), appPackageName == null ? Collections.<String, String>emptyMap()
                        : Collections.singletonMap("appPackageName", appPackageName)));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (notification.extras.containsKey(Notification.EXTRA_PICTURE) ? " (with picture)" : ""));
            // The shadow returns the intent that the notification's PendingIntent was built from,
            // so the print shows which activity a tap would start.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println("Tap opens: " + tap.getComponent().getClassName() + " appPackageName=" + tap.getStringExtra("appPackageName"));
        }
    }

    public static void printTexts(View view) {
        // The walk is depth first. A TextView prints only if it and all of its ancestors are
        // shown, so text in hidden branches is skipped, while every ViewGroup is still searched.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
