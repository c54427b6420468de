/*
 * Exercises the dialog opened from an empty cell of the Monitor tab. It lists candidate cameras,
 * filters them by a search and adds a tapped one to the monitor. Cameras already on the monitor or
 * offline are refused, and favorite changes made while a new search runs are kept. Each test
 * starts from openFromAnEmptyCell, which sets mMain and mCells, then checks the server's stored
 * monitors and favorites.
 */
package com.fpt.rad.cloudcamera.ui.add_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.monitor.MonitorFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AddMonitorFragmentTest extends AppTestCase {

    private MainActivity mMain;
    private RecyclerView mCells;

    @Test
    public void anEmptyCellOpensTheCandidatesWhoseSearchedPickBecomesACell() {
        AddMonitorFragment dialog = openFromAnEmptyCell();
        RecyclerView candidates = dialog.getView().findViewById(R.id.rv_cameras);
        // Done on the empty box keeps the full list
        ((EditText) dialog.getView().findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(10, candidates.getAdapter().getItemCount());
        searchFor(dialog.getView(), "room");
        // Waits for the filtered count and for the third row to be laid out, since the tap needs
        // that row's view.
        waitUntil(() -> candidates.getAdapter().getItemCount() == 3 && candidates.findViewHolderForAdapterPosition(2) != null);

        tap(candidates.findViewHolderForAdapterPosition(2).itemView);
        waitUntil(() -> "Added to monitor".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(mMain.getSupportFragmentManager().findFragmentByTag("SelectCamera"));
        waitUntil(() -> showsText(mCells, "Server Room"));
        // The pick is appended to the user's monitors on the server, after the two cameras already
        // there.
        assertEquals(Arrays.asList(1, 2, 8), server.data.Users.get(0).Monitors);
    }

    @Test
    public void anAddedAndAnOfflineCameraAreRefused() {
        AddMonitorFragment dialog = openFromAnEmptyCell();
        RecyclerView candidates = dialog.getView().findViewById(R.id.rv_cameras);

        // The first candidate, Front Gate, is already a cell, so the tap only shows a toast naming
        // it.
        tap(candidates.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("Front Gate is already on the monitor", ShadowToast.getTextOfLatestToast());
        candidates.scrollToPosition(4);
        waitUntil(() -> candidates.findViewHolderForAdapterPosition(4) != null);
        // The camera at position 4 is the offline one. Its tap is refused with
        // msg_insert_monitor_invalid, the dialog stays open and the server list is unchanged.
        tap(candidates.findViewHolderForAdapterPosition(4).itemView);
        assertEquals(mMain.getString(R.string.msg_insert_monitor_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(Arrays.asList(1, 2), server.data.Users.get(0).Monitors);
    }

    @Test
    public void favoritesChangedWhileTheListIsSearchedAgainAreStillReported() {
        AddMonitorFragment dialog = openFromAnEmptyCell();
        RecyclerView candidates = dialog.getView().findViewById(R.id.rv_cameras);
        // The server answers nothing inside this block, so both changes are pending when the search starts
        synchronized (server) {
            pickFromMenu(candidates, 0, "Add to favorites");
            pickFromMenu(candidates, 2, "Remove from favorites");
            searchFor(dialog.getView(), "room");
        }
        waitUntil(() -> ShadowToast.showedToast("Added to favorites") && ShadowToast.showedToast("Removed from favorites"));
        // Both pending favorite changes reached the server, even though a search replaced the list
        // while they waited.
        assertEquals(Arrays.asList(12, 1), server.data.Users.get(0).Favorites);
    }

    /** Taps the first empty cell of the Monitor tab; the dialog, once it lists its first page. */
    private AddMonitorFragment openFromAnEmptyCell() {
        mMain = showMainScreen();
        tap(((TabLayout) mMain.findViewById(R.id.tab_layout)).getTabAt(1).getCustomView());
        mCells = viewOf(mMain, MonitorFragment.class).findViewById(R.id.rv_cameras);
        // Waits for the six cells of the default six-cell grid with a named camera shown. With two
        // cameras on the monitor, cell 2 is the first empty one.
        waitUntil(() -> showsText(mCells, "Lobby") && mCells.getChildCount() == 6);
        tap(mCells.getChildAt(2));
        // The dialog is found by its fragment tag, which the first test later checks is gone once
        // a pick is added.
        waitUntil(() -> mMain.getSupportFragmentManager().findFragmentByTag("SelectCamera") != null);
        AddMonitorFragment dialog = (AddMonitorFragment) mMain.getSupportFragmentManager().findFragmentByTag("SelectCamera");
        RecyclerView candidates = dialog.getView().findViewById(R.id.rv_cameras);
        // The first page holds ten candidates, and waiting for row 0 to be bound lets the tests
        // tap it at once.
        waitUntil(() -> candidates.getAdapter().getItemCount() == 10 && candidates.findViewHolderForAdapterPosition(0) != null);
        return dialog;
    }
}
