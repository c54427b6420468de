/*
 * Checks the main screen of a signed-in user: its five tabs, the toolbar title each page sets, and
 * the ForceRefreshEvent posted by a second tap on the current tab. It also covers back returning
 * to the home title, the search and profile buttons, and the session-expired dialog that leads to
 * login. The test subscribes to the app bus to record which tab positions were asked to refresh.
 */
package com.fpt.rad.cloudcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.ForceRefreshEvent;
import com.fpt.rad.cloudcamera.ui.login.LoginActivity;
import com.fpt.rad.cloudcamera.ui.profile.ProfileActivity;
import com.fpt.rad.cloudcamera.ui.search.SearchActivity;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivityTest extends AppTestCase {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<Integer> mRefreshed = new ArrayList<>();

    @Subscribe
    public void onForceRefresh(ForceRefreshEvent event) {
        mRefreshed.add(event.getPosition());
    }

    private static MainActivity open() {
        // Robolectric's setup runs create, start and resume, so the screen is fully shown before
        // any tap.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    @Test
    public void tabsSwitchPagesAndTitlesARetapRefreshesAndBackReturnsHome() {
        signIn("demo", "demo123");
        MainActivity activity = open();
        // Registered after setup, so mRefreshed holds only events from the taps below.
        MyApplication.getBusInstance().register(this);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("History", ((TextView) tabs.getTabAt(4).getCustomView().findViewById(R.id.tv_nav_name)).getText());

        tabs.getTabAt(3).getCustomView().performClick();
        assertEquals("Favorite", title(activity));
        // Tapping the tab already shown posts a ForceRefreshEvent with its position, 3, instead of
        // switching pages.
        tabs.getTabAt(3).getCustomView().performClick();
        assertEquals(Collections.singletonList(3), mRefreshed);
        // after a swipe to History, the Favorite tab switches back instead of refreshing
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(4);
        tabs.getTabAt(3).getCustomView().performClick();
        assertEquals("Favorite", title(activity));
        assertEquals(Collections.singletonList(3), mRefreshed);

        // Back from the Favorite page brings back the app-name title.
        activity.onBackPressed();
        assertEquals(mContext.getString(R.string.app_name), title(activity));
    }

    @Test
    public void searchAndProfileButtonsOpenTheirScreens() {
        signIn("demo", "demo123");
        MainActivity activity = open();

        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Runs the click re-enabling posted by the search tap, so the navigation tap is not
        // ignored.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_navigation).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEndedSessionShowsTheDialogWhoseOkLeadsToLogin() {
        signIn("demo", "demo123");
        // With the stored access token replaced, the main screen's first calls find the session
        // over and show the session-expired dialog.
        SharedPrefUtils.save(mContext, SharedPrefUtils.KEY_ACCESS_TOKEN, "ended");
        MainActivity activity = open();

        AlertDialog dialog = (AlertDialog) dialogShowing(mContext.getString(R.string.error_session_expired));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        // Confirming the dialog also clears the stored user, so the next launch routes to login.
        assertNull(RealmController.getInstance().getUser());
    }
}
