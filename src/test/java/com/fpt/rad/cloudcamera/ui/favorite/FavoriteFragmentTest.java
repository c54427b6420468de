/*
 * Drives the favourites tab against the stub server. It pages the list, removes one camera, then
 * deletes all of them. It also checks that an action still answers when a ForceRefreshEvent
 * arrives while the action is in flight. And it checks that a removal closes its progress dialog
 * when the server reports an expired session.
 */
package com.fpt.rad.cloudcamera.ui.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.ForceRefreshEvent;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class FavoriteFragmentTest extends AppTestCase {

    @Test
    public void pagesToTheLastPageRemovesOneAndThenAll() {
        // This is the server's live list, so changes made before the screen opens are what the app
        // loads, and removals show up here afterwards.
        List<Integer> favorites = server.data.Users.get(0).Favorites;
        // The stub already holds favourites 3 and 12, as HomeFragmentTest's list shows. Adding
        // these ten makes 12: a page of 10, then a page of 2.
        favorites.addAll(Arrays.asList(1, 2, 4, 6, 7, 8, 10, 11, 13, 15));
        MainActivity activity = showMainScreen();
        View screen = viewOf(activity, FavoriteFragment.class);
        RecyclerView cameras = screen.findViewById(R.id.rv_cameras);
        FavoriteAdapter adapter = (FavoriteAdapter) cameras.getAdapter();
        waitUntil(() -> adapter.getItemCount() == 10);

        scrollToNextPage(cameras, 12);
        // With every page loaded, scrolling past the end adds no loading footer.
        cameras.scrollBy(0, 10000);
        assertFalse(adapter.isFooterAdded());

        // Row 0 is camera 3. Once it is gone, the list reloads with camera 12 first.
        pickFromMenu(cameras, 0, "Remove from favorites");
        waitUntil(() -> "Removed from favorites".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown for the removal is closed once the toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(favorites.contains(3));
        waitUntil(() -> adapter.getItemCount() > 0 && adapter.getItem(0).getCameraId() == 12);
        // After the reload, the 11 remaining favourites page to 11 again.
        scrollToNextPage(cameras, 11);

        tap(screen.findViewById(R.id.btn_delete_all));
        waitUntil(() -> showsText(screen, activity.getString(R.string.msg_empty_camera)));
        assertEquals(activity.getString(R.string.msg_delete_all_favorite_success), ShadowToast.getTextOfLatestToast());
        assertTrue(favorites.isEmpty());
    }

    @Test
    public void anActionAnswersAfterARefreshAndARemovalHidesItsProgressWhenTheSessionEnded() {
        MainActivity activity = showMainScreen();
        RecyclerView cameras = viewOf(activity, FavoriteFragment.class).findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.getAdapter().getItemCount() == 2);

        pickFromMenu(cameras, 1, "Add to monitor");
        Dialog loading = ShadowDialog.getLatestDialog();
        // The refresh arrives while adding to the monitor is still running. The action's toast
        // must still appear and its progress dialog must close.
        BusUtils.send(new ForceRefreshEvent(3));
        waitUntil(() -> "Added to monitor".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());

        // Replaces the saved access token with one the server did not issue, so the next request
        // fails as an expired session.
        SharedPrefUtils.save(activity, SharedPrefUtils.KEY_ACCESS_TOKEN, "ended");
        pickFromMenu(cameras, 0, "Remove from favorites");
        Dialog removing = ShadowDialog.getLatestDialog();
        dialogShowing(activity.getString(R.string.error_session_expired));
        // The removal's progress dialog must close behind the session-expired dialog instead of
        // staying open.
        waitUntil(() -> !removing.isShowing());
    }
}
