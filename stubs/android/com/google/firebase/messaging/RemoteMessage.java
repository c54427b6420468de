// Stand-in for a push message (see FirebaseMessagingService): a message whose extras hold a "body"
// carries a notification; any other is data-only.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle mExtras;

    public RemoteMessage(Bundle extras) {
        mExtras = extras;
    }

    public Notification getNotification() {
        return mExtras.containsKey("body") ? new Notification(mExtras.getString("body")) : null;
    }

    public static class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
