/*
 * Drives the history tab against the stub server. It pages the list, removes one entry, clears all
 * after a confirmation dialog, and reorders when an UpdateHistoryEvent arrives. Server history is
 * read back to prove that a removal touches only history, while the Monitor tab keeps the camera.
 */
package com.fpt.rad.cloudcamera.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.UpdateHistoryEvent;
import com.fpt.rad.cloudcamera.data.model.UpdateHistoryRequest;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.monitor.MonitorFragment;
import com.fpt.rad.cloudcamera.util.BusUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubCloudServer;

public class HistoryFragmentTest extends AppTestCase {

    @Test
    public void pagesRemovesOneAndClearsAllAfterTheConfirmation() {
        List<StubCloudServer.View> history = server.data.Users.get(0).History;
        // Eleven entries plus the one already there make 12 rows: a page of 10, then a page of 2.
        for (int cameraId : new int[]{1, 2, 3, 4, 5, 7, 8, 10, 11, 12, 13}) {
            StubCloudServer.View view = new StubCloudServer.View();
            view.CameraId = cameraId;
            view.ViewDate = "17/03/2024 10:00";
            history.add(view);
        }
        MainActivity activity = showMainScreen();
        View screen = viewOf(activity, HistoryFragment.class);
        RecyclerView cameras = screen.findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.getAdapter().getItemCount() == 10);
        scrollToNextPage(cameras, 12);

        // Row 1 is Front Gate, as the Monitor check below shows. Removing it leaves 11 rows on
        // screen and 11 on the server.
        pickFromMenu(cameras, 1, "Remove from history");
        waitUntil(() -> "Removed from history".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, cameras.getAdapter().getItemCount());
        assertEquals(11, history.size());
        // Front Gate left the history only: the Monitor tab keeps it
        assertTrue(showsText(viewOf(activity, MonitorFragment.class), "Front Gate"));

        tap(screen.findViewById(R.id.btn_delete_all));
        AlertDialog confirm = (AlertDialog) dialogShowing(activity.getString(R.string.msg_clear_history_confirm));
        // Clearing starts only once the confirmation's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> showsText(screen, activity.getString(R.string.msg_empty_camera)));
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
        assertTrue(history.isEmpty());
    }

    @Test
    public void aCameraWatchedElsewhereComesFirstAfterTheUpdateEvent() {
        RecyclerView cameras = viewOf(showMainScreen(), HistoryFragment.class).findViewById(R.id.rv_cameras);
        HistoryAdapter adapter = (HistoryAdapter) cameras.getAdapter();
        waitUntil(() -> adapter.getItemCount() == 1);

        // Records a view of camera 3 directly through DataManager, as another screen would. The
        // list stays unchanged until the event is sent.
        DataManager.getInstance().updateHistory(new UpdateHistoryRequest(3)).toBlocking().first();
        BusUtils.send(new UpdateHistoryEvent());
        waitUntil(() -> adapter.getItemCount() == 2);
        // The newly watched camera, Reception, comes first.
        assertEquals("Reception", adapter.getItem(0).getCameraName());
    }

    @Test
    public void anActionAnswersAfterTheListIsReloadedBeforeIt() {
        RecyclerView cameras = viewOf(showMainScreen(), HistoryFragment.class).findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.getAdapter().getItemCount() == 1);

        pickFromMenu(cameras, 0, "Add to favorites");
        Dialog loading = ShadowDialog.getLatestDialog();
        // The history list reloads while adding to favourites is still running. The action's toast
        // must still appear and its dialog must close.
        BusUtils.send(new UpdateHistoryEvent());
        waitUntil(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }
}
