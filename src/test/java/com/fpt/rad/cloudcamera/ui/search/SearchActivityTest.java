/*
 * Drives the search screen against the stub cloud server, from the main screen's search button
 * through to the results. The first call to search() builds the search activity from the intent
 * the main screen started, and later calls in the same test reuse that activity and only type a
 * new keyword. Results and messages appear only after the server answers, so each check waits for
 * its condition before asserting. Tests cover the grid toggle, opening a result, the empty and
 * no-connection messages with Try again, the item menu and favorites stored on the server.
 */
package com.fpt.rad.cloudcamera.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.camera_detail.CameraDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubCloudServer;

public class SearchActivityTest extends AppTestCase {

    private MainActivity mMain;
    /**
     * Stays null until the first search() call, which is what makes that call open the screen; it
     * is then reused for the rest of the test.
     */
    private SearchActivity mSearch;

    @Test
    public void aKeywordListsItsCamerasAsAGridAndAResultOpensItsCamera() {
        RecyclerView cameras = search("corridor");
        // "corridor" is expected to match two cameras, and the display-option bar shows once there
        // are results.
        waitUntil(() -> cameras.getAdapter().getItemCount() == 2);
        assertTrue(mSearch.findViewById(R.id.layout_display_option).isShown());

        tap(mSearch.findViewById(R.id.layout_show_grid));
        assertEquals(2, ((GridLayoutManager) cameras.getLayoutManager()).getSpanCount());

        // The adapter can report items before the list has laid them out, so the test waits for a
        // view holder before tapping it.
        waitUntil(() -> cameras.findViewHolderForAdapterPosition(0) != null);
        tap(cameras.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(mSearch).getNextStartedActivity();
        assertEquals(CameraDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped camera as the "Camera" parcelable extra, and the
        // first of the two corridor results is "Corridor 1F".
        assertEquals("Corridor 1F", ((Camera) detail.getParcelableExtra("Camera")).getCameraName());
    }

    @Test
    public void noMatchIsEmptyAndALostConnectionOffersTryAgain() {
        search("zzz");
        waitUntil(() -> showsText(mSearch.findViewById(R.id.message_layout), mSearch.getString(R.string.msg_empty_camera)));
        // An empty result offers no retry; Try again belongs only to the failure case below.
        assertFalse(mSearch.findViewById(R.id.btn_try_again).isShown());

        // With the server stopped, the next search fails and shows the no-connection message with
        // its own icon.
        server.stop();
        RecyclerView cameras = search("lobby");
        waitUntil(() -> showsText(mSearch.findViewById(R.id.message_layout), mSearch.getString(R.string.error_no_connection)));
        ImageView icon = mSearch.findViewById(R.id.iv_message);
        assertEquals(R.drawable.ic_no_connection, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The restarted server is a new instance held in the same field, so the test signs in on
        // it again before pressing Try again.
        server = StubCloudServer.start();
        signIn("demo", "demo123");
        tap(mSearch.findViewById(R.id.btn_try_again));
        // Try again repeats the last keyword, "lobby", which matches one camera, and a successful
        // reload hides the message.
        waitUntil(() -> cameras.getAdapter().getItemCount() == 1);
        assertFalse(mSearch.findViewById(R.id.message_layout).isShown());
    }

    @Test
    public void theMenuAddsAFavoriteAndRecordVideosGoToTheRecordTab() {
        RecyclerView cameras = search("lobby");
        waitUntil(() -> cameras.getAdapter().getItemCount() == 1);

        pickFromMenu(cameras, 0, "Add to favorites");
        waitUntil(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        // The lobby camera's id, 2, is appended after the favorites the user already has, 3 and
        // 12.
        assertEquals(Arrays.asList(3, 12, 2), server.data.Users.get(0).Favorites);

        pickFromMenu(cameras, 0, "Record videos");
        ShadowActivity search = shadowOf(mSearch);
        assertTrue(mSearch.isFinishing());
        // "Record videos" finishes the search with result code 101. Robolectric does not route
        // results itself, so the test hands that result to the main screen, which switches its
        // pager to page 2.
        assertEquals(101, search.getResultCode());
        shadowOf(mMain).receiveResult(shadowOf(mMain).getNextStartedActivity(), 101, search.getResultIntent());
        assertEquals(2, ((ViewPager) mMain.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aFavoriteAddedWhileTheNextPageLoadsIsStillReported() {
        RecyclerView cameras = search("r");
        // "r" matches 14 cameras, and the first page holds 10 of them.
        waitUntil(() -> cameras.getAdapter().getItemCount() == 10 && cameras.findViewHolderForAdapterPosition(0) != null);
        // The server answers nothing inside this block, so the change is pending when the next page is asked for
        synchronized (server) {
            pickFromMenu(cameras, 0, "Add to favorites");
            // Scrolling to the end asks for the next page while the favorite request is still
            // unanswered.
            cameras.scrollBy(0, 10000);
        }
        // Both requests complete once the lock is released: the toast must still appear and the
        // list grows from 10 to 14. The camera at position 0 has id 1, so the favorites become 3,
        // 12, 1.
        waitUntil(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()) && cameras.getAdapter().getItemCount() == 14);
        assertEquals(Arrays.asList(3, 12, 1), server.data.Users.get(0).Favorites);
    }

    /** Opens the search from the main screen and searches the keyword; the result list. */
    private RecyclerView search(String keyword) {
        if (mSearch == null) {
            mMain = showMainScreen();
            tap(mMain.findViewById(R.id.btn_search));
            // Robolectric only records the intent that the main screen starts, so the search
            // activity is built from that intent (peeked, not consumed) and run through setup.
            mSearch = Robolectric.buildActivity(SearchActivity.class, shadowOf(mMain).peekNextStartedActivity()).setup().get();
        }
        // Types the keyword into the search box somewhere under the activity's content root.
        searchFor(mSearch.findViewById(android.R.id.content), keyword);
        return mSearch.findViewById(R.id.rv_cameras);
    }
}
