/*
 * Starts the splash screen against the stub server in different states and checks where startup
 * leads. A user with nothing stored goes to login, a disabled service goes to maintenance, and a
 * newer version shows a notice before startup continues. A stored user sends a new push token and
 * goes to main, and an unreachable server shows an error whose button retries. start() builds a
 * fresh activity for each run, and the tests read the intents it started in the order they were
 * started.
 */
package com.fpt.rad.cloudcamera.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.MaintenanceActivity;
import com.fpt.rad.cloudcamera.ui.login.LoginActivity;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubCloudServer;

public class SplashActivityTest extends AppTestCase {

    /**
     * Gives the tests the strings and preferences the app uses.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    private static Activity start() {
        // setup() runs the whole launch lifecycle, so the startup checks begin at once.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void aNewUserGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(start()).getComponent().getClassName());
    }

    @Test
    public void aDisabledServiceShowsMaintenanceWhoseButtonOpensTheHomePage() {
        server.data.AppStatus.Enable = false;
        Intent maintenance = nextStartedActivity(start());
        assertEquals(MaintenanceActivity.class.getName(), maintenance.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MaintenanceActivity.class, maintenance).setup().get();
        activity.findViewById(R.id.btn_access_website).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The maintenance button opens the server's home page URL with a view intent.
        assertEquals(server.data.AppStatus.HomePage, page.getDataString());
    }

    @Test
    public void aNewVersionIsAnnouncedWithItsLinkThenTheStartGoesOn() {
        server.data.LatestVersion.Version = "2.0.0";
        Activity activity = start();
        // The notice shows the server's version number formatted into its message.
        AlertDialog notice = (AlertDialog) dialogShowing(mContext.getString(R.string.msg_new_version, "2.0.0"));

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        // Robolectric hands out started intents in order: login first, then the view of the
        // version link.
        assertEquals(server.data.LatestVersion.Link, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aStoredUserSendsTheNewPushTokenAndGoesToMain() {
        signIn("demo", "demo123");
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_FCM_TOKEN, "push-token-2");
        // The flag marks the stored token as not yet sent.
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_IS_NEW_FCM_TOKEN, true);

        assertEquals(MainActivity.class.getName(), nextStartedActivity(start()).getComponent().getClassName());
        assertEquals("push-token-2", server.data.Users.get(0).DeviceToken);
        // The default passed to load is true, so a flag that was missing rather than cleared would
        // fail here.
        assertFalse(SharedPrefUtils.load(mContext, SharedPrefUtils.KEY_IS_NEW_FCM_TOKEN, true));
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndTriesAgain() {
        server.stop();
        Activity activity = start();
        AlertDialog error = (AlertDialog) dialogShowing(mContext.getString(R.string.error_no_connection));

        server = StubCloudServer.start();
        // The positive button on the connection error retries startup, which now reaches the
        // restarted server and goes to login.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
    }
}
