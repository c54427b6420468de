package com.fpt.rad.cloudcamera.util;

import com.fpt.rad.cloudcamera.data.model.User;

import io.realm.Realm;

/**
 * Keeps the signed-in user in the default Realm, the same store the token refresh writes to.
 */
public class RealmController {

    private static RealmController mInstance;

    public static RealmController getInstance() {
        if (mInstance == null)
            mInstance = new RealmController();
        return mInstance;
    }

    /**
     * Null when nobody is signed in.
     */
    public User getUser() {
        return Realm.getDefaultInstance().findFirst(User.class);
    }

    public void saveUser(User user) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
    }

    public void clearAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }
}
