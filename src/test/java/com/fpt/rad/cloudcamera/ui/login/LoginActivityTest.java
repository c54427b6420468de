/*
 * Drives the login screen through Robolectric against the stub server. logIn fills both fields and
 * clicks the button on a freshly built activity. Each test then checks one outcome: either the
 * main screen was started, with the user stored in Realm and its refresh token saved to shared
 * preferences, or the server's error text is shown and no user is stored.
 */
package com.fpt.rad.cloudcamera.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestCase {

    private static Activity logIn(String userName, String password) {
        // Each call builds its own set-up activity, so every test starts from an empty form.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(userName);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void loggingInStoresTheUserAndTokensAndOpensMain() {
        Activity activity = logIn("demo", "demo123");

        assertEquals(MainActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        assertEquals("Demo User", RealmController.getInstance().getUser().getFullName());
        // The token in preferences must equal the one on the Realm user, so the same login wrote
        // both stores.
        assertEquals(RealmController.getInstance().getUser().getRefreshToken(),
                SharedPrefUtils.load(RuntimeEnvironment.getApplication(), SharedPrefUtils.KEY_REFRESH_TOKEN, ""));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        Activity activity = logIn("demo", "wrong");

        waitUntil(() -> showsText(activity.getWindow().getDecorView(), "Wrong user name or password"));
        // A refused login must leave Realm without any user.
        assertNull(RealmController.getInstance().getUser());
    }
}
