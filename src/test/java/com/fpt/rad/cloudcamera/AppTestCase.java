package com.fpt.rad.cloudcamera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.LoginRequest;
import com.fpt.rad.cloudcamera.data.model.User;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubCloudServer;

/**
 * Runs each test against a fresh stub cloud server, with no stored user, and helps wait for the io
 * threads' answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubCloudServer server;

    @Before
    public void startServer() {
        server = StubCloudServer.start();
        RealmController.getInstance().clearAll();
        DataManager.refreshInstance();
    }

    @After
    public void stopServer() {
        // Runs what the last clicks posted, e.g. ButterKnife's re-enabling of clicks (a static flag).
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Signs in through the login call and stores the user and tokens as LoginPresenter does. */
    protected User signIn(String userName, String password) {
        User user = DataManager.getInstance().login(new LoginRequest(userName, password, "tenantdemo", "", "", "",
                "Android", "1.0.0")).toBlocking().first().getData();
        RealmController.getInstance().saveUser(user);
        SharedPrefUtils.save(RuntimeEnvironment.getApplication(), SharedPrefUtils.KEY_ACCESS_TOKEN, user.getAccessToken());
        SharedPrefUtils.save(RuntimeEnvironment.getApplication(), SharedPrefUtils.KEY_REFRESH_TOKEN, user.getRefreshToken());
        return user;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    protected static void waitUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("Condition not reached");
    }

    /** Runs the main looper until the activity starts another one; the intent it started. */
    protected static Intent nextStartedActivity(final Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the latest dialog shows this text; that dialog. */
    protected static Dialog dialogShowing(final String text) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a shown TextView under view has exactly this text. */
    protected static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
