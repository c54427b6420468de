/*
 * Checks the access-token refresh on calls made through DataManager against the stub server. An
 * expired token is swapped for a new one before the call is answered, and a refused refresh turns
 * the answer into code -22.
 */
package com.fpt.rad.cloudcamera.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.LatestVersionRequest;
import com.fpt.rad.cloudcamera.data.model.User;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CustomResponseInterceptorTest extends AppTestCase {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Signs in with an access token that has expired by the time this returns. */
    private User signInExpired() throws InterruptedException {
        // A 1 ms lifetime makes the sign-in token expire almost at once. The 60000 ms lifetime set
        // next keeps the refreshed token valid, and the 10 ms sleep makes sure the first token has
        // run out.
        server.tokenLifetimeMillis = 1;
        User user = signIn("demo", "demo123");
        server.tokenLifetimeMillis = 60000;
        Thread.sleep(10);
        return user;
    }

    private int latestVersionCode() {
        return DataManager.getInstance().getLatestVersion(new LatestVersionRequest("Android")).toBlocking().first().getCode();
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheCallAnswered() throws Exception {
        User user = signInExpired();
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_FCM_TOKEN, "fcm:a+b&c=d");

        assertEquals(1, latestVersionCode());
        // The stored access token changed, so the refresh saved the new token it received.
        assertNotEquals(user.getAccessToken(), SharedPrefUtils.load(mContext, SharedPrefUtils.KEY_ACCESS_TOKEN, ""));
        // The refresh form carries the push token as it is.
        assertEquals("fcm:a+b&c=d", server.data.Users.get(0).DeviceToken);
    }

    @Test
    public void aRefusedRefreshAnswersMinus22() throws Exception {
        signInExpired();
        // With the stored refresh token replaced, the refresh is refused, and the call answers -22
        // instead of its own code.
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_REFRESH_TOKEN, "revoked");

        assertEquals(-22, latestVersionCode());
    }
}
