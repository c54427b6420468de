/*
 * Tests the camera picker that the Record tab opens. The helper shows the main screen, switches to
 * tab 2 and waits until the record screen's camera button shows its loaded camera. It then taps
 * the button and returns the "SelectCamera" dialog once its first page of ten cameras is laid out.
 * One test searches the picker and checks that the picked name returns to the button. The other
 * holds the server while favorites change and a search starts, then checks both toasts and the
 * server's list.
 */
package com.fpt.rad.cloudcamera.ui.select_camera;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.record.RecordFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SelectCameraFragmentTest extends AppTestCase {

    private MainActivity mMain;
    /**
     * The record screen's camera button: the helper sets it and the tests read it after a pick to
     * check the chosen name.
     */
    private TextView mCamera;

    @Test
    public void listsTheLocationsCamerasSearchesThemAndReturnsThePick() {
        View dialog = openFromTheRecordTab();
        RecyclerView cameras = dialog.findViewById(R.id.rv_cameras);
        // The picker is headed by the current location's name.
        assertEquals("Head Office", ((TextView) dialog.findViewById(R.id.tv_location_name)).getText().toString());
        // Done on the empty box keeps the full list
        ((EditText) dialog.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(10, cameras.getAdapter().getItemCount());

        searchFor(dialog, "corridor");
        // Position 1 must be laid out too, since the test taps it next; it holds "Corridor 2F",
        // the second corridor result.
        waitUntil(() -> cameras.getAdapter().getItemCount() == 2 && cameras.findViewHolderForAdapterPosition(1) != null);
        tap(cameras.findViewHolderForAdapterPosition(1).itemView);
        // Picking closes the dialog, so its tag no longer finds a fragment.
        waitUntil(() -> mMain.getSupportFragmentManager().findFragmentByTag("SelectCamera") == null);
        assertEquals("Corridor 2F", mCamera.getText().toString());
    }

    @Test
    public void favoritesChangedWhileTheCamerasAreSearchedAreStillReported() {
        View dialog = openFromTheRecordTab();
        RecyclerView cameras = dialog.findViewById(R.id.rv_cameras);
        // The server answers nothing inside this block, so both changes are pending when the search starts
        synchronized (server) {
            pickFromMenu(cameras, 0, "Add to favorites");
            // Position 0 is camera 1, which is added, and position 2 is camera 3, which is
            // removed, so 3, 12 becomes 12, 1.
            pickFromMenu(cameras, 2, "Remove from favorites");
            searchFor(dialog, "corridor");
        }
        waitUntil(() -> ShadowToast.showedToast("Added to favorites") && ShadowToast.showedToast("Removed from favorites"));
        assertEquals(Arrays.asList(12, 1), server.data.Users.get(0).Favorites);
    }

    /** Taps the Record tab's camera button; the picker's view, once it lists its first page. */
    private View openFromTheRecordTab() {
        mMain = showMainScreen();
        tap(((TabLayout) mMain.findViewById(R.id.tab_layout)).getTabAt(2).getCustomView());
        View record = viewOf(mMain, RecordFragment.class);
        mCamera = record.findViewById(R.id.btn_select_camera);
        // Waiting for "Front Gate" ensures the record screen has loaded its default camera before
        // the button is tapped.
        waitUntil(() -> "Front Gate".equals(mCamera.getText().toString()));
        tap(mCamera);
        waitUntil(() -> mMain.getSupportFragmentManager().findFragmentByTag("SelectCamera") != null);
        View dialog = mMain.getSupportFragmentManager().findFragmentByTag("SelectCamera").getView();
        RecyclerView cameras = dialog.findViewById(R.id.rv_cameras);
        // Position 2 is waited for as well because the favorites test opens that row's menu.
        waitUntil(() -> cameras.getAdapter().getItemCount() == 10 && cameras.findViewHolderForAdapterPosition(2) != null);
        return dialog;
    }
}
