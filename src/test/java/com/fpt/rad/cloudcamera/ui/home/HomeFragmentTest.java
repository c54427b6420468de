/*
 * Drives the home tab of MainActivity against the stub server. It covers the row of locations,
 * paged cameras per location, grid and list layouts, and refresh through the bus or a second tap
 * on the tab. It also covers error and retry screens, the loading footer, the long-press menu
 * actions, and how the favourite, monitor and record tabs follow those actions. The adapter helper
 * at the end casts the list's adapter so tests can read single rows and the footer state.
 */
package com.fpt.rad.cloudcamera.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.ForceRefreshEvent;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.camera_detail.CameraDetailActivityTest;
import com.fpt.rad.cloudcamera.ui.favorite.FavoriteFragment;
import com.fpt.rad.cloudcamera.ui.monitor.MonitorFragment;
import com.fpt.rad.cloudcamera.ui.record.RecordFragment;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubCloudServer;

public class HomeFragmentTest extends AppTestCase {

    @Test
    public void listsTheLocationsAndPagesTheCamerasOfTheOneTapped() {
        View home = viewOf(showMainScreen(), HomeFragment.class);
        ViewGroup row = home.findViewById(R.id.layout_location);
        RecyclerView cameras = home.findViewById(R.id.rv_cameras);
        // Three locations load, and the first one is selected with the first 10 of its cameras.
        waitUntil(() -> row.getChildCount() == 3 && cameras.getAdapter().getItemCount() == 10);
        assertTrue(showsText(row, "Head Office") && showsText(row, "Warehouse") && showsText(row, "Parking Lot"));
        assertTrue(row.getChildAt(0).isSelected());

        // Paging adds an 11th camera, Stairway, to the first location's list.
        scrollToNextPage(cameras, 11);
        assertEquals("Stairway", adapter(cameras).getItem(10).getCameraName());

        // Tapping the second location replaces the list with its 3 cameras and moves the selection
        // to that location.
        tap(row.getChildAt(1));
        waitUntil(() -> cameras.getAdapter().getItemCount() == 3);
        assertEquals("Loading Dock", adapter(cameras).getItem(0).getCameraName());
        assertTrue(row.getChildAt(1).isSelected() && !row.getChildAt(0).isSelected());
    }

    @Test
    public void aRebuiltViewShowsTheHeldLocationsAndStillHearsTheBus() {
        MainActivity activity = showMainScreen();
        waitUntil(() -> adapter(viewOf(activity, HomeFragment.class).findViewById(R.id.rv_cameras)).getItemCount() == 10);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        // Detaching and attaching destroys the fragment's view and builds it again while the
        // fragment instance stays. The new view must show the locations the fragment still holds.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        ViewGroup row = fragment.getView().findViewById(R.id.layout_location);
        RecyclerView cameras = fragment.getView().findViewById(R.id.rv_cameras);
        waitUntil(() -> row.getChildCount() == 3 && showsText(row, "Warehouse"));
        assertTrue(row.getChildAt(0).isSelected());
        tap(row.getChildAt(1));
        waitUntil(() -> cameras.getAdapter().getItemCount() == 3);

        // Index 11 is one of the second location's cameras, since the new name shows up in the
        // list now showing that location.
        server.data.Cameras.get(11).CameraName = "Dock 2";
        // Checks that the rebuilt fragment still receives bus events.
        BusUtils.send(new ForceRefreshEvent(0));
        waitUntil(() -> showsText(cameras, "Dock 2"));
        fm.beginTransaction().detach(fragment).commitNow();
    }

    @Test
    public void anActionAnswersAfterTheListIsRefreshedBeforeIt() {
        RecyclerView cameras = viewOf(showMainScreen(), HomeFragment.class).findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.getAdapter().getItemCount() == 10);

        pickFromMenu(cameras, 0, "Add to favorites");
        Dialog loading = ShadowDialog.getLatestDialog();
        BusUtils.send(new ForceRefreshEvent(0));
        waitUntil(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    @Test
    public void switchesToTheGridAndRefreshesWhenItsTabIsTappedAgain() {
        MainActivity activity = showMainScreen();
        View home = viewOf(activity, HomeFragment.class);
        RecyclerView cameras = home.findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.getAdapter().getItemCount() == 10);

        tap(home.findViewById(R.id.btn_show_grid));
        // Grid mode uses two columns and is saved as DisplayMode 2. The load falls back to 1 when
        // nothing is stored.
        assertEquals(2, ((GridLayoutManager) cameras.getLayoutManager()).getSpanCount());
        assertEquals(2, SharedPrefUtils.load(activity, "DisplayMode", 1));

        server.data.Cameras.get(0).CameraName = "Main Gate";
        View homeTab = ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView();
        tap(homeTab);
        // The first tap selects the Home tab, which is already current. The second tap refreshes
        // the list back to one page of 10, now showing the new name.
        tap(homeTab);
        waitUntil(() -> "Main Gate".equals(adapter(cameras).getItem(0).getCameraName()));
        assertEquals(10, cameras.getAdapter().getItemCount());
    }

    @Test
    public void camerasPageOnWhenTheLayoutIsSwitchedAfterTheSecondPage() {
        addCamerasToLocation1(100, 124);
        View home = viewOf(showMainScreen(), HomeFragment.class);
        CameraDetailActivityTest.pagesOnAfterASwitchToGrid(home.findViewById(R.id.rv_cameras), home.findViewById(R.id.btn_show_grid));
    }

    @Test
    public void aServerErrorShowsItsMessageAndTryAgainReloads() {
        List<StubCloudServer.Location> locations = server.data.Locations;
        // With locations set to null, the location request fails with the generic server error.
        // The original list is kept so it can be put back.
        server.data.Locations = null;
        MainActivity activity = showMainScreen();
        View home = viewOf(activity, HomeFragment.class);
        waitUntil(() -> showsText(home, activity.getString(R.string.error_generic_server_error)));
        ImageView icon = home.findViewById(R.id.iv_message);
        assertEquals(R.drawable.ic_request_error, shadowOf(icon.getDrawable()).getCreatedFromResId());

        server.data.Locations = locations;
        // After the locations are restored, Try again reloads the screen and the camera list shows
        // again.
        tap(home.findViewById(R.id.btn_try_again));
        RecyclerView cameras = home.findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.isShown() && cameras.getAdapter().getItemCount() == 10);
    }

    @Test
    public void theFooterLoadsMoreAndAfterALostConnectionRetries() {
        MainActivity activity = showMainScreen();
        RecyclerView cameras = viewOf(activity, HomeFragment.class).findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.getAdapter().getItemCount() == 10);

        // With the server stopped, scrolling to the end adds a footer whose page request then
        // fails.
        server.stop();
        cameras.scrollBy(0, 10000);
        assertTrue(adapter(cameras).isFooterAdded());
        String lost = activity.getString(R.string.error_no_connection);
        // the user scrolls on to the footer, whose spinner turns into the error
        waitUntil(() -> {
            cameras.scrollBy(0, 1000);
            return showsText(cameras, lost);
        });

        // A new stub server instance needs a fresh sign-in.
        server = StubCloudServer.start();
        signIn("demo", "demo123");
        // Home, with its footer, hears of a camera it does not list
        RecyclerView favorites = viewOf(activity, FavoriteFragment.class).findViewById(R.id.rv_cameras);
        pickFromMenu(favorites, 1, "Add to monitor");
        waitUntil(() -> "Added to monitor".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the footer's error retries the page load. The list then holds 11 rows and no
        // footer.
        tap(cameras.findViewById(R.id.layout_footer_error));
        waitUntil(() -> !adapter(cameras).isFooterAdded());
        assertEquals(11, cameras.getAdapter().getItemCount());
    }

    @Test
    public void theMenuTogglesFavoriteAndMonitorAndTheOtherTabsFollow() {
        MainActivity activity = showMainScreen();
        RecyclerView cameras = viewOf(activity, HomeFragment.class).findViewById(R.id.rv_cameras);
        RecyclerView favorites = viewOf(activity, FavoriteFragment.class).findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.getAdapter().getItemCount() == 10 && favorites.getAdapter().getItemCount() == 2);

        pickFromMenu(cameras, 0, "Add to favorites");
        waitUntil(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> favorites.getAdapter().getItemCount() == 3);
        // The new favourite goes at the end of the server's list, after the existing 3 and 12.
        assertEquals(Arrays.asList(3, 12, 1), server.data.Users.get(0).Favorites);

        pickFromMenu(cameras, 0, "Remove from monitor");
        waitUntil(() -> "Removed from monitor".equals(ShadowToast.getTextOfLatestToast()));
        // Camera 1 leaves the monitor list [1, 2], and the Monitor tab updates to match.
        assertEquals(Arrays.asList(2), server.data.Users.get(0).Monitors);
        RecyclerView monitor = viewOf(activity, MonitorFragment.class).findViewById(R.id.rv_cameras);
        waitUntil(() -> !showsText(monitor, "Front Gate") && showsText(monitor, "Lobby"));
    }

    @Test
    public void anOfflineCameraIsRefusedAndRecordVideosOpenTheRecordTab() {
        MainActivity activity = showMainScreen();
        RecyclerView cameras = viewOf(activity, HomeFragment.class).findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.getAdapter().getItemCount() == 10);

        // Row 4 is an offline camera. Adding it to the monitor is refused with a toast at once,
        // without a server round trip to wait for.
        pickFromMenu(cameras, 4, "Add to monitor");
        assertEquals(activity.getString(R.string.msg_insert_monitor_invalid), ShadowToast.getTextOfLatestToast());

        pickFromMenu(cameras, 0, "Record videos");
        // Choosing "Record videos" switches the pager to page 2, where the Record tab shows the
        // chosen camera.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(showsText(viewOf(activity, RecordFragment.class), "Front Gate"));
    }

    private static HomeAdapter adapter(RecyclerView cameras) {
        return (HomeAdapter) cameras.getAdapter();
    }
}
