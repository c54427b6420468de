/*
 * Receives Firebase Cloud Messaging messages and logs the body of those that carry a notification
 * payload. Any message without one returns early and is otherwise ignored.
 */
package com.fpt.rad.cloudcamera.service;

import com.fpt.rad.cloudcamera.util.LogUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        LogUtils.show("Notification Message Body: " + remoteMessage.getNotification().getBody());
    }
}
