/*
 * Checks the profile screen of the signed-in demo user. open signs in through the stub server and
 * then builds the activity, and the tests read its text views, the avatar loaded through Glide,
 * the app info dialog on success and on a lost connection, and logout. The stub server is reached
 * through the shared server field, so the test that stops it starts a new one and signs in again
 * before retrying.
 */
package com.fpt.rad.cloudcamera.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.login.LoginActivity;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubCloudServer;

public class ProfileActivityTest extends AppTestCase {

    /**
     * The application context is used both to build the expected strings and to read and write
     * preferences.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    private Activity open() {
        // Signing in comes first, so that a stored user exists when the activity is set up.
        signIn("demo", "demo123");
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    @Test
    public void theStoredUsersProfileAndTheAppVersionAreShown() {
        Activity activity = open();
        // views and texts are paired by index: the loop checks views[i] against texts[i], so the
        // two arrays must keep the same length and order.
        int[] views = {R.id.tv_profile_fullname, R.id.tv_profile_total_storage_day, R.id.tv_profile_total_h264,
                R.id.tv_profile_total_mjpeg, R.id.tv_license_status, R.id.tv_app_version};
        String[] texts = {"Demo User", "7", "9", "7", "Standard (30 cameras)", "Version 1.0.0 (1)"};

        for (int i = 0; i < views.length; i++)
            assertEquals(texts[i], ((TextView) activity.findViewById(views[i])).getText().toString());
        // The avatar loads asynchronously. It counts as shown once the image view holds a Glide
        // bitmap drawable.
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.civ_profile_avatar)).getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void appInfoShowsTheLatestVersionAndReleaseNote() {
        open().findViewById(R.id.btn_app_info).performClick();

        dialogShowing("Version " + server.data.LatestVersion.Version);
        dialogShowing(mContext.getString(R.string.text_release_info, server.data.LatestVersion.ReleaseNote,
                server.data.LatestVersion.ReleaseDate));
    }

    @Test
    public void appInfoShowsAnErrorWhoseTryAgainAsksAgain() {
        Activity activity = open();
        // The server is stopped before the click, so the app info request fails with the
        // no-connection error.
        server.stop();
        activity.findViewById(R.id.btn_app_info).performClick();

        View tryAgain = dialogShowing(mContext.getString(R.string.error_no_connection)).findViewById(R.id.btn_try_again);
        // A new server replaces the one in the field and gets a fresh sign-in, so the retry from
        // the same error dialog succeeds.
        server = StubCloudServer.start();
        signIn("demo", "demo123");
        tryAgain.performClick();
        dialogShowing("Version " + server.data.LatestVersion.Version);
    }

    @Test
    public void loggingOutClearsLocalDataButThePushTokenAndOpensLogin() {
        Activity activity = open();
        // A push token is saved before logout, so the test can check that logout keeps it while
        // the access token is reset to the empty default.
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_FCM_TOKEN, "push-token-1");
        activity.findViewById(R.id.btn_logout).performClick();

        AlertDialog confirm = (AlertDialog) dialogShowing(mContext.getString(R.string.msg_logout_confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        assertNull(RealmController.getInstance().getUser());
        assertEquals("", SharedPrefUtils.load(mContext, SharedPrefUtils.KEY_ACCESS_TOKEN, ""));
        assertEquals("push-token-1", SharedPrefUtils.load(mContext, SharedPrefUtils.KEY_FCM_TOKEN, ""));
    }
}
