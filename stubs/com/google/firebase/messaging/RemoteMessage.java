/*
 * Stand-in for Firebase Cloud Messaging, which no registry here serves. Android starts the service
 * as it is declared in the manifest; a message is handed to onMessageReceived as Firebase would.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    public Notification notification;
    public Map<String, String> data;

    // a message with a notification (title, body, image URL) and a data payload
    public RemoteMessage(String title, String body, String imageUrl, Map<String, String> data) {
        this.notification = new Notification(title, body, imageUrl);
        this.data = data;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {

        public String title;
        public String body;
        public String imageUrl;

        public Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
