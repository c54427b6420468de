/*
 * Covers the Record tab of the main screen. showRecordTab opens the main screen, taps the third
 * tab and keeps the activity in mMain for later intent checks and fragment lookups. The tests
 * check the location, camera and date chosen at start, the video list of a date and its paging,
 * and the location and camera pickers. They also cover the empty state and its retry, and the
 * hand-off from the camera detail screen back to this tab through an activity result. Recordings
 * are added straight to the stub server's data, before the request that should see them.
 */
package com.fpt.rad.cloudcamera.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.camera_detail.CameraDetailActivity;
import com.fpt.rad.cloudcamera.ui.camera_detail.CameraDetailActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubCloudServer;

public class RecordFragmentTest extends AppTestCase {

    /**
     * Set by showRecordTab and read by pick and by the intent checks, so showRecordTab must run
     * first in each test.
     */
    private MainActivity mMain;

    /** The main screen of the demo user with its Record tab tapped; the tab's view. */
    private View showRecordTab() {
        mMain = showMainScreen();
        tap(((TabLayout) mMain.findViewById(R.id.tab_layout)).getTabAt(2).getCustomView());
        return viewOf(mMain, RecordFragment.class);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void recordTabShowsTheNewestDateOfTheFirstCameraAndOpensAVideo() {
        View page = showRecordTab();
        RecyclerView dates = page.findViewById(R.id.rv_dates);
        RecyclerView videos = page.findViewById(R.id.rv_records);
        // Ten items make up the first page of the newest date of Front Gate.
        waitUntil(() -> videos.getAdapter().getItemCount() == 10);

        assertEquals("Head Office", text(page, R.id.btn_select_location));
        assertEquals("Front Gate", text(page, R.id.btn_select_camera));
        // Four dates are listed, with the newest, day 18, at index 3. It stays at full alpha until
        // another date is picked, after which its alpha drops to 0.5.
        assertEquals(4, dates.getAdapter().getItemCount());
        assertEquals("18", text(dates.getChildAt(3), R.id.tv_record_day_of_month));
        assertEquals(1f, dates.getChildAt(3).findViewById(R.id.tv_record_day_of_month).getAlpha(), 0);
        assertTrue(showsText(videos, "18/03/2024 19:00:00"));

        // Index 2 is the date before the newest. Tapping it loads that date's single video,
        // 17/03/2024 11:45.
        tap(dates.getChildAt(2));
        waitUntil(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals(0.5f, dates.getChildAt(3).findViewById(R.id.tv_record_day_of_month).getAlpha(), 0);
        assertTrue(showsText(videos, "17/03/2024 11:45:00"));

        tap(videos.getChildAt(0));
        Intent detail = shadowOf(mMain).getNextStartedActivity();
        // The started intent carries the tapped record, id 1004, and the camera type as extras.
        assertEquals(1004, ((RecordVideo) detail.getParcelableExtra("RecordVideo")).getIdFileStore());
        assertEquals("H264", detail.getStringExtra("CameraType"));
    }

    @Test
    public void videosOfADateArePaged() {
        RecyclerView videos = showRecordTab().findViewById(R.id.rv_records);
        waitUntil(() -> videos.getAdapter().getItemCount() == 10);

        // Both calls pass 12: the date holds twelve videos, ten on the first page, and the second
        // scroll must not add more.
        scrollToNextPage(videos, 12);
        // Past the last page nothing more comes.
        scrollToNextPage(videos, 12);
        // The 08:00 video is checked only after paging, because it appears once the later page has
        // loaded.
        assertTrue(showsText(videos, "18/03/2024 08:00:00"));
    }

    @Test
    public void pickersChangeTheLocationAndTheCamera() {
        View page = showRecordTab();
        RecyclerView videos = page.findViewById(R.id.rv_records);
        waitUntil(() -> videos.getAdapter().getItemCount() == 10);

        tap(page.findViewById(R.id.btn_select_location));
        // Choosing Warehouse also switches the camera to Loading Dock, whose one video then
        // replaces the list.
        pick("SelectLocation", R.id.rv_locations, "Warehouse");
        waitUntil(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals("Loading Dock", text(page, R.id.btn_select_camera));
        assertTrue(showsText(videos, "17/03/2024 07:50:00"));
        assertTrue(page.findViewById(R.id.layout_display_option).isShown());

        tap(page.findViewById(R.id.btn_select_camera));
        pick("SelectCamera", R.id.rv_cameras, "Storage Aisle");
        // Storage Aisle has no recordings, so the empty-date message shows and the date row is
        // gone.
        waitUntil(() -> showsText(page, mMain.getString(R.string.msg_empty_record_date)));
        assertEquals("Storage Aisle", text(page, R.id.btn_select_camera));
        assertEquals(View.GONE, page.findViewById(R.id.layout_date).getVisibility());

        // A recording made since then is found by "Check again", on its own date.
        StubCloudServer.Record added = new StubCloudServer.Record();
        // Camera id 13 is Storage Aisle's in the stub data, as the later check shows, so the new
        // recording belongs to the camera that is still selected.
        added.IdFileStore = 1100;
        added.CameraId = 13;
        added.WriteTime = "19/03/2024 09:30:00";
        server.data.Records.add(added);
        // Check again repeats the request, and the new date, 19/03, appears with its video.
        tap(page.findViewById(R.id.btn_try_again));
        waitUntil(() -> showsText(videos, "19/03/2024 09:30:00"));
    }

    /** Taps the row showing this text in the list of the picker dialog shown under this tag. */
    private void pick(String tag, int listId, String text) {
        // Runs the pending main-looper tasks, so the picker's dialog fragment is attached and can
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) mMain.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = picker.getDialog().findViewById(listId);
        waitUntil(() -> showsText(list, text));
        // Every visible row holding the text is tapped, not only the first. Only rows that are
        // currently laid out are checked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (showsText(list.getChildAt(i), text))
                tap(list.getChildAt(i));
    }

    @Test
    public void aCameraDetailMenuOpensTheRecordTabForThatCamera() {
        View page = showRecordTab();
        // Opens camera 1's detail from the main activity. The intent it starts is then replayed
        // into a real CameraDetailActivity.
        mMain.showCameraDetail(CameraDetailActivityTest.camera(1));
        Intent opened = shadowOf(mMain).getNextStartedActivity();
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class, opened).setup().get();
        RecyclerView related = detail.findViewById(R.id.rv_related_cameras);
        waitUntil(() -> related.getAdapter().getItemCount() > 0);

        pickFromMenu(related, 0, detail.getString(R.string.action_show_record_videos));
        assertTrue(detail.isFinishing());
        // The finished detail screen's result code and intent are handed to mMain as the result of
        // the intent it started.
        shadowOf(mMain).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        RecyclerView videos = page.findViewById(R.id.rv_records);
        // Related row 0 is Lobby. The tab then shows Lobby with its two dates, and the pager sits
        // on index 2, the Record tab.
        waitUntil(() -> "Lobby".equals(text(page, R.id.btn_select_camera)) && showsText(videos, "18/03/2024 10:20:00"));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_dates)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) mMain.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
