/*
 * Tests the location picker opened by "View all", the last entry in Home's location row. Before
 * each test the demo user gets ten extra stub locations, so the first page of ten cannot hold them
 * all. The helper waits for the row to end in "View all", taps it and returns the "SelectLocation"
 * dialog once its first page is laid out. The tests check paging, the highlight on the current
 * location, that a pick leads the row, and keyword filtering, including how an emptied box
 * restores the full list.
 */
package com.fpt.rad.cloudcamera.ui.select_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;

import stubserver.StubCloudServer;

public class SelectLocationFragmentTest extends AppTestCase {

    private MainActivity mMain;
    private View mHome;

    /** The demo user gets ten more locations, 13 in all: more than the row and a page hold. */
    @Before
    public void addLocations() {
        // Ids 5 through 14 make ten; with the user's own three locations that gives the 13 of the
        // note above.
        for (int id = 5; id <= 14; id++) {
            StubCloudServer.Location location = new StubCloudServer.Location();
            location.Id = id;
            location.Name = "Site " + id;
            server.data.Locations.add(location);
            server.data.Users.get(0).Locations.add(id);
        }
    }

    @Test
    public void viewAllPagesTheLocationsMarksTheCurrentOneAndItsPickLeadsTheRow() {
        RecyclerView locations = openFromViewAll().getView().findViewById(R.id.rv_locations);
        // Only the first row, the current location, has the accent background; the others are
        // white.
        assertEquals(ContextCompat.getColor(mMain, R.color.colorAccent), background(locations, 0));
        assertEquals(ContextCompat.getColor(mMain, R.color.white), background(locations, 1));
        // The second page adds the last 3 locations, for 13 in all.
        scrollToNextPage(locations, 13);

        // The last of the 13 rows is position 12, which must be scrolled into view before it has a
        // view holder; the test expects it to be "Site 14".
        locations.scrollToPosition(12);
        waitUntil(() -> locations.findViewHolderForAdapterPosition(12) != null);
        tap(locations.findViewHolderForAdapterPosition(12).itemView);
        waitUntil(() -> mMain.getSupportFragmentManager().findFragmentByTag("SelectLocation") == null);
        ViewGroup row = mHome.findViewById(R.id.layout_location);
        assertEquals("Site 14", ((TextView) row.findViewById(R.id.tv_location_name)).getText().toString());
        // The picked location now heads the row and its first child is marked selected.
        assertTrue(row.getChildAt(0).isSelected());
        // Site 14 has no cameras
        waitUntil(() -> showsText(mHome, mMain.getString(R.string.msg_empty_camera)));
    }

    @Test
    public void aKeywordFiltersTheLocationsAndAnEmptiedBoxListsThemAllEvenOnDone() {
        SelectLocationFragment dialog = openFromViewAll();
        RecyclerView locations = dialog.getView().findViewById(R.id.rv_locations);
        searchFor(dialog.getView(), "ware");
        // "ware" is expected to match only "Warehouse".
        waitUntil(() -> locations.getAdapter().getItemCount() == 1 && showsText(locations, "Warehouse"));

        searchFor(dialog.getView(), "zzz");
        waitUntil(() -> showsText(dialog.getView(), mMain.getString(R.string.msg_empty_location)));

        EditText box = dialog.getView().findViewById(R.id.et_search);
        box.setText("");
        // Clearing the box alone, without pressing Done, brings back the full first page of ten.
        waitUntil(() -> locations.isShown() && locations.getAdapter().getItemCount() == 10);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done on the now-empty box still leaves the ten rows.
        assertEquals(10, locations.getAdapter().getItemCount());
    }

    /** Taps "View all" on Home's location row; the picker, once it lists its first page. */
    private SelectLocationFragment openFromViewAll() {
        mMain = showMainScreen();
        mHome = viewOf(mMain, HomeFragment.class);
        ViewGroup row = mHome.findViewById(R.id.layout_location);
        String viewAll = mMain.getString(R.string.action_view_all);
        // The row is ready once it holds more than one child and its last child reads "View all",
        // the child tapped next.
        waitUntil(() -> row.getChildCount() > 1 && showsText(row.getChildAt(row.getChildCount() - 1), viewAll));
        tap(row.getChildAt(row.getChildCount() - 1));
        waitUntil(() -> mMain.getSupportFragmentManager().findFragmentByTag("SelectLocation") != null);
        SelectLocationFragment dialog = (SelectLocationFragment) mMain.getSupportFragmentManager().findFragmentByTag("SelectLocation");
        RecyclerView locations = dialog.getView().findViewById(R.id.rv_locations);
        // Position 1 is waited for because the background check reads its view holder.
        waitUntil(() -> locations.getAdapter().getItemCount() == 10 && locations.findViewHolderForAdapterPosition(1) != null);
        return dialog;
    }

    private static int background(RecyclerView locations, int position) {
        // The cast assumes each row's background is a plain color drawable.
        return ((ColorDrawable) locations.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }
}
