/*
 * Listens for Firebase instance ID token refreshes, reads the current token and stores it in
 * shared preferences. It also sets a stored flag marking that token as new. Both values go under
 * keys defined in SharedPrefUtils.
 */
package com.fpt.rad.cloudcamera.service;

import com.fpt.rad.cloudcamera.util.LogUtils;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // getToken can return null when no token has been generated yet, and that value is passed
        // on and saved unchanged.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        updateDeviceToken(refreshedToken);
    }

    private void updateDeviceToken(String refreshedToken) {
        LogUtils.show("Refreshed token received");
        SharedPrefUtils.save(getApplicationContext(), SharedPrefUtils.KEY_FCM_TOKEN, refreshedToken);
        SharedPrefUtils.save(getApplicationContext(), SharedPrefUtils.KEY_IS_NEW_FCM_TOKEN, true);
    }
}
