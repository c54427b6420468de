// Stand-in for the push service's instance id (see FirebaseInstanceIdService): this install's
// token is made once, at random, as the service would issue a new one.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;
    private final String mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseInstanceId();
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
