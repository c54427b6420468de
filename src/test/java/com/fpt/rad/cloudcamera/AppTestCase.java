package com.fpt.rad.cloudcamera;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.LoginRequest;
import com.fpt.rad.cloudcamera.data.model.User;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.custom.BaseRecyclerViewAdapter;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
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

    /** The main screen of the signed-in demo user, on screen. */
    protected MainActivity showMainScreen() {
        signIn("demo", "demo123");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The view of the activity's fragment of this class. */
    protected static View viewOf(AppCompatActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        throw new AssertionError("No " + type.getSimpleName());
    }

    /** Taps the shown view a second after the last tap, so that DoubleClickHelper lets it through. */
    protected static void tap(View view) {
        assertTrue(view.isShown());
        aSecondLater();
        view.performClick();
    }

    /** Lets a second pass since a click that DoubleClickHelper saw, so that the next tap or touch counts. */
    protected static void aSecondLater() {
        DoubleClickHelper.updateClickTime();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** Opens the menu of the list's row at this position and taps its item with this title. */
    protected static void pickFromMenu(final RecyclerView list, final int position, String title) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_show_option));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                aSecondLater();
                menu.performItemClick(null, i, 0);
                return;
            }
        fail("No menu item " + title);
    }

    /** Adds cameras with ids from firstId up to lastId (excluded) to location 1 on the server. */
    protected void addCamerasToLocation1(int firstId, int lastId) {
        for (int id = firstId; id < lastId; id++) {
            StubCloudServer.Camera extra = new StubCloudServer.Camera();
            extra.CameraId = id;
            extra.LocationId = 1;
            extra.CameraName = "Camera " + id;
            server.data.Cameras.add(extra);
        }
    }

    /** Scrolls the paged list to its end and waits until its next page is in, count rows in all. */
    protected static void scrollToNextPage(final RecyclerView list, final int count) {
        list.scrollBy(0, 10000);
        waitUntil(() -> list.getAdapter().getItemCount() == count
                && !((BaseRecyclerViewAdapter) list.getAdapter()).isFooterAdded());
    }

    /** Types the keyword into the search box under view and presses Done. */
    protected static void searchFor(View view, String keyword) {
        EditText box = view.findViewById(R.id.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
