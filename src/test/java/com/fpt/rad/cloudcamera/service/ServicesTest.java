/*
 * Drives the push-token service, the push-message service and the connectivity broadcast under
 * Robolectric. Each test then checks what was left behind: stored preferences, log lines, or
 * NetworkChangeEvents posted on the app bus. Only the connectivity test subscribes this test to
 * the bus, collecting the events in mNetworkChanges.
 */
package com.fpt.rad.cloudcamera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.data.event.NetworkChangeEvent;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.MyApplication;
import com.fpt.rad.cloudcamera.util.LogUtils;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class ServicesTest extends AppTestCase {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<NetworkChangeEvent> mNetworkChanges = new ArrayList<>();

    @Subscribe
    public void onNetworkChange(NetworkChangeEvent event) {
        mNetworkChanges.add(event);
    }

    @Test
    public void aRefreshedPushTokenIsStoredAndFlaggedNew() {
        // Starting the service with the instance-id action makes it save the current Firebase
        // token. It also sets the new-token flag that SplashActivity reads to decide on a token
        // update.
        Robolectric.buildService(FirebaseIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                SharedPrefUtils.load(mContext, SharedPrefUtils.KEY_FCM_TOKEN, ""));
        assertTrue(SharedPrefUtils.load(mContext, SharedPrefUtils.KEY_IS_NEW_FCM_TOKEN, false));
    }

    @Test
    public void aPushMessagesBodyIsLoggedAndADataOnlyMessageIgnored() {
        // Two pushes are sent: one with a "body" extra and one with data only. Only one log line,
        // the body's, is expected.
        for (Intent push : new Intent[]{new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("body", "Back Door is offline"),
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("CameraId", "9")})
            Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        assertEquals(1, ShadowLog.getLogsForTag(LogUtils.TAG).size());
        assertEquals("Notification Message Body: Back Door is offline", ShadowLog.getLogsForTag(LogUtils.TAG).get(0).msg);
    }

    @Test
    public void aConnectivityBroadcastPostsNetworkChangeThroughTheReceiverAndTheOpenScreen() {
        signIn("demo", "demo123");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Registering after setup means only events posted by the broadcast below are collected.
        MyApplication.getBusInstance().register(this);

        mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // One broadcast gives two events, one posted by the receiver and one by the open main
        // screen, and both report a connected network.
        assertEquals(2, mNetworkChanges.size());
        assertTrue(mNetworkChanges.get(0).isConnected() && mNetworkChanges.get(1).isConnected());
    }
}
