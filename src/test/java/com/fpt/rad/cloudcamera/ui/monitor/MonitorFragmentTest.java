/*
 * Exercises the Monitor tab against the stub server. showMonitor opens the main screen and taps
 * the second tab, and the tests read the grid of camera cells through small helpers that look up a
 * child view by its position. The tests cover which cells play and which show an error, the
 * status-dot drawables, removal through a cell's menu, a removal made after the stored access
 * token was replaced, and the tablet grid size kept in shared preferences. Server data, such as
 * the user's monitor list, is changed before the screen opens.
 */
package com.fpt.rad.cloudcamera.ui.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.custom.CameraEmptyView;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MonitorFragmentTest extends AppTestCase {

    @Test
    public void cellsPlayTheMonitoredCamerasWithStatusDotsAndOneIsRemovedFromItsMenu() {
        // Camera 5 is added to the first user's monitor list before the screen loads, so a third,
        // failing cell appears. With three cameras in a six-cell grid, cells 3 to 5 are empty
        // views.
        server.data.Users.get(0).Monitors.add(5);
        View screen = showMonitor();
        RecyclerView cells = screen.findViewById(R.id.rv_cameras);
        // Cells 0 and 1 are ready once their progress bars are gone. Cell 2 is ready once its
        // message layout shows, and its error text is checked next.
        waitUntil(() -> cells.getChildCount() == 6 && !shows(cells, 0, R.id.progress_bar)
                && !shows(cells, 1, R.id.progress_bar) && shows(cells, 2, R.id.record_message_layout));
        assertTrue(shows(cells, 2, R.id.tv_record_error));
        assertFalse(shows(cells, 0, R.id.record_message_layout) || shows(cells, 1, R.id.record_message_layout));
        assertEquals(Arrays.asList("Front Gate", "Lobby", "Meeting Room B"), Arrays.asList(name(cells, 0), name(cells, 1), name(cells, 2)));
        assertEquals(R.drawable.bg_camera_status_on, dot(cells, 0));
        assertEquals(R.drawable.bg_camera_status_off, dot(cells, 2));
        assertTrue(cells.getChildAt(3) instanceof CameraEmptyView && cells.getChildAt(5) instanceof CameraEmptyView);
        // Without the sw600dp qualifier, the 6/9 option bar stays hidden.
        assertFalse(screen.findViewById(R.id.layout_display_option).isShown());

        pickFromMenu(cells, 1, "Remove from monitor");
        waitUntil(() -> "Removed from monitor".equals(ShadowToast.getTextOfLatestToast()));
        // The grid keeps six cells after the removal, so Meeting Room B moves up to index 1 and an
        // empty view now fills index 2.
        waitUntil(() -> !showsText(cells, "Lobby") && cells.getChildCount() == 6);
        assertEquals("Meeting Room B", name(cells, 1));
        assertTrue(cells.getChildAt(2) instanceof CameraEmptyView);
        // The removal reaches the server: the monitor list drops the removed camera and keeps the
        // order of the rest.
        assertEquals(Arrays.asList(1, 5), server.data.Users.get(0).Monitors);
    }

    @Test
    public void aRemovalHidesItsProgressWhenTheSessionEnded() {
        RecyclerView cells = showMonitor().findViewById(R.id.rv_cameras);
        waitUntil(() -> cells.getChildCount() == 6 && showsText(cells, "Lobby"));
        // The stored access token is replaced with a value the test expects the server to treat as
        // an ended session, so the removal request fails with the session-expired message.
        SharedPrefUtils.save(RuntimeEnvironment.getApplication(), SharedPrefUtils.KEY_ACCESS_TOKEN, "ended");

        pickFromMenu(cells, 1, "Remove from monitor");
        // The loading dialog is captured right after the menu pick, before the error dialog
        // becomes the latest one, so that its dismissal can be checked afterwards.
        Dialog loading = ShadowDialog.getLatestDialog();
        dialogShowing(RuntimeEnvironment.getApplication().getString(R.string.error_session_expired));
        waitUntil(() -> !loading.isShowing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletStartsWithTheSavedGridAndSwitchesBetweenSixAndNine() {
        // A saved mode of 2 opens a nine-cell grid. Tapping the 6 option stores mode 1 and shrinks
        // the grid to six cells.
        SharedPrefUtils.save(RuntimeEnvironment.getApplication(), "GridMode", 2);
        View screen = showMonitor();
        RecyclerView cells = screen.findViewById(R.id.rv_cameras);
        waitUntil(() -> cells.getChildCount() == 9 && screen.findViewById(R.id.layout_display_option).isShown());
        // The third row ends within the grid, under the 6/9 bar.
        assertEquals(cells.getHeight(), cells.getChildAt(8).getBottom(), 20);

        tap(screen.findViewById(R.id.layout_show_grid_6));
        waitUntil(() -> cells.getChildCount() == 6);
        assertEquals(1, SharedPrefUtils.load(RuntimeEnvironment.getApplication(), "GridMode", 0));
        ImageView six = screen.findViewById(R.id.iv_grid_6);
        assertEquals(R.drawable.ic_grid_6_selected, shadowOf(six.getDrawable()).getCreatedFromResId());
    }

    private View showMonitor() {
        MainActivity activity = showMainScreen();
        tap(((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).getCustomView());
        return viewOf(activity, MonitorFragment.class);
    }

    private static boolean shows(RecyclerView cells, int position, int viewId) {
        return cells.getChildAt(position).findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    private static String name(RecyclerView cells, int position) {
        return ((TextView) cells.getChildAt(position).findViewById(R.id.tv_camera_name)).getText().toString();
    }

    private static int dot(RecyclerView cells, int position) {
        ImageView dot = cells.getChildAt(position).findViewById(R.id.iv_camera_status);
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }
}
