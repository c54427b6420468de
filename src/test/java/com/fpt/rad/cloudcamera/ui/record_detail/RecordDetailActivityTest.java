/*
 * Tests the record player screen against the stub server. record fetches a recording the way the
 * Record tab does, through DataManager with page 1 and a page size of 20, and start or open build
 * the activity from it with the RecordVideo and CameraType extras. play also waits until the
 * camera name is shown and the player runs without its progress bar. Time is moved forward by
 * idling the main looper, which is how playback positions, the controller's hiding and the
 * connection timeout are checked. serverRecord edits a record held by the server in place, before
 * the activity asks for it.
 */
package com.fpt.rad.cloudcamera.ui.record_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;
import com.fpt.rad.cloudcamera.data.model.RecordVideosRequest;
import com.fpt.rad.cloudcamera.ui.camera_detail.CameraDetailActivityTest;
import com.fpt.rad.cloudcamera.ui.custom.RecordVideoView;
import com.fpt.rad.cloudcamera.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import stubserver.StubCloudServer;

public class RecordDetailActivityTest extends AppTestCase {

    /** The record as the Record tab gets it from the server. */
    private static RecordVideo record(int cameraId, String day, long id) {
        // Blocks on the first emission of the Rx call and picks the item with the given id. get()
        // throws if that id is not among the first 20 records of that camera's day.
        return DataManager.getInstance().getRecordVideos(new RecordVideosRequest(cameraId, day, 1, 20)).toBlocking().first()
                .getData().stream().filter(video -> video.getIdFileStore() == id).findFirst().get();
    }

    private static ActivityController<RecordDetailActivity> start(RecordVideo video) {
        // Every record started here uses the H264 camera type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class)
                .putExtra("RecordVideo", video).putExtra("CameraType", "H264");
        // Returns the controller rather than the activity, so tests can drive configuration
        // changes and pause and resume.
        return Robolectric.buildActivity(RecordDetailActivity.class, intent).setup();
    }

    private static RecordDetailActivity open(RecordVideo video) {
        return start(video).get();
    }

    private StubCloudServer.Record serverRecord(long id) {
        // Returns the server's own record object, so changing it alters what later requests
        // return. get() throws if no record has this id.
        return server.data.Records.stream().filter(record -> record.IdFileStore == id).findFirst().get();
    }

    /** Opens a record of Front Gate's newest day, as the Record tab does, and waits until it plays. */
    private static RecordDetailActivity play(long id) {
        RecordDetailActivity activity = open(record(1, "18/03/2024", id));
        waitUntil(() -> shown(activity) && playing(activity.findViewById(R.id.record_videoview)));
        return activity;
    }

    /** The record fetched by its id is shown: its camera name heads the screen. */
    private static boolean shown(RecordDetailActivity activity) {
        // The expected name comes from the record passed in the intent, so the screen must show
        // that camera's name.
        return showsText(activity.findViewById(R.id.tv_camera_name), ((RecordVideo) activity.getIntent()
                .getParcelableExtra("RecordVideo")).getCameraName());
    }

    private static boolean playing(RecordVideoView player) {
        // A player that is still buffering, with its progress bar showing, does not count as
        // playing.
        return player.isPlaying() && player.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock by this many seconds and runs the tasks that fall due,
        // which moves playback and fires timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Shows the controller, as a tap on the video does. */
    private static void showController(RecordVideoView player) {
        // aSecondLater runs first, so this touch is not paired with an earlier one. A second touch
        // sent right after it, as in the full-screen test, is paired.
        aSecondLater();
        player.findViewById(R.id.surfaceView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playsARecordWithItsControllerAndOffersReplayAtTheEnd() {
        signIn("demo", "demo123");
        RecordDetailActivity activity = play(1015);
        RecordVideoView player = activity.findViewById(R.id.record_videoview);
        assertTrue(showsText(activity.findViewById(R.id.tv_record_date), "18/03/2024 18:00:00"));

        // Four idle seconds after playback starts, the controller reads 00:05 of 03:00.
        idleFor(4);
        showController(player);
        assertEquals("00:05", text(player, R.id.tv_current_time));
        assertEquals("03:00", text(player, R.id.tv_total_time));
        assertTrue(player.findViewById(R.id.btn_show_option).isShown());
        // Forward adds 30 seconds, from 00:05 to 00:35, and rewind takes them back off.
        player.findViewById(R.id.btn_forward).performClick();
        assertEquals("00:35", text(player, R.id.tv_current_time));
        player.findViewById(R.id.btn_rewind).performClick();
        assertEquals("00:05", text(player, R.id.tv_current_time));
        player.findViewById(R.id.btn_pause).performClick();
        assertFalse(player.isPlaying());
        // While paused, five idle seconds leave the position unchanged, and the controller hides
        // within that time.
        int paused = player.getCurrentPosition();
        idleFor(5);
        assertEquals(paused, player.getCurrentPosition());
        assertFalse(player.findViewById(R.id.btn_show_option).isShown());

        showController(player);
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        // On the 3-minute record, progress 500 seeks to 01:30, half of 03:00, so the seek bar
        // spans 0 to 1000.
        seekBar.setProgress(500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("01:30", text(player, R.id.tv_current_time));
        // The same pause button resumes playback.
        player.findViewById(R.id.btn_pause).performClick();
        assertTrue(player.isPlaying());

        // From 01:30, 91 seconds pass the 03:00 end. Playback stops, and the message layout offers
        // a replay with no error text.
        idleFor(91);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.record_message_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.tv_record_error).getVisibility());
        tap(player.findViewById(R.id.record_message_layout));
        waitUntil(() -> playing(player));
        // The replay restarts near the beginning, under 1000 ms.
        assertTrue(player.getCurrentPosition() < 1000);
    }

    @Test
    public void aDoubleTapGoesFullScreenAndTheTurnedScreenStaysSo() {
        signIn("demo", "demo123");
        ActivityController<RecordDetailActivity> controller = start(record(1, "18/03/2024", 1015));
        RecordDetailActivity activity = controller.get();
        RecordVideoView player = activity.findViewById(R.id.record_videoview);
        waitUntil(() -> shown(activity) && playing(player));
        showController(player);
        // This touch follows the one in showController at once, which makes a double tap and
        // requests landscape.
        player.findViewById(R.id.surfaceView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same instance after the change shows the configuration change did not recreate the
        // activity, and the player stays full screen.
        assertSame(activity, controller.get());
        assertTrue(player.isFullScreen());
    }

    /** Opens the options sheet from the controller. */
    private static Dialog options(RecordVideoView player) {
        showController(player);
        player.findViewById(R.id.btn_show_option).performClick();
        // The sheet is taken as the latest dialog shown after the click.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionsSheetSetsTheSpeedAndSkipsThirtySeconds() {
        signIn("demo", "demo123");
        RecordDetailActivity activity = play(1015);
        RecordVideoView player = activity.findViewById(R.id.record_videoview);

        Dialog sheet = options(player);
        assertEquals("1.0", text(sheet.findViewById(R.id.menu_speed), R.id.tv_speed));
        sheet.findViewById(R.id.menu_speed).performClick();
        // Picking the speed row closes the sheet. Idling the looper then attaches the SelectSpeed
        // picker so it can be found by its tag.
        assertFalse(sheet.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView speeds = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectSpeed"))
                .getDialog().findViewById(R.id.rv_speeds);
        assertEquals("2.0x", ((TextView) speeds.getChildAt(3)).getText().toString());
        speeds.getChildAt(3).performClick();
        int before = player.getCurrentPosition();
        idleFor(5);
        // At 2.0x, five idle seconds advance 10000 ms, within 100 ms.
        assertEquals(before + 10000, player.getCurrentPosition(), 100);

        sheet = options(player);
        before = player.getCurrentPosition();
        sheet.findViewById(R.id.menu_fast_forward).performClick();
        // The sheet is opened again for each action. Fast forward adds exactly 30000 ms and fast
        // rewind removes exactly 30000 ms.
        assertEquals(before + 30000, player.getCurrentPosition());
        sheet = options(player);
        before = player.getCurrentPosition();
        sheet.findViewById(R.id.menu_fast_rewind).performClick();
        assertEquals(before - 30000, player.getCurrentPosition());
    }

    @Test
    public void downloadEnqueuesTheRecordsLinkUnderItsFileNameOrTellsThereIsNone() {
        signIn("demo", "demo123");
        RecordDetailActivity activity = play(1015);

        options(activity.findViewById(R.id.record_videoview)).findViewById(R.id.menu_download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The download link of record 1015 is enqueued as it is.
        assertEquals("http://127.0.0.1:18080/download/1015.mp4", request.getUri().toString());
        // The file name joins the camera name without its space to the record time as
        // yyyyMMdd_HHmmss. Front Gate at 18/03/2024 18:00:00 gives FrontGate_20240318_180000.mp4.
        assertEquals("Downloading FrontGate_20240318_180000.mp4", request.getTitle().toString());
        assertTrue(request.getDestination().toString().endsWith("/Download/FrontGate_20240318_180000.mp4"));

        // Record 1014's link is emptied before it is fetched, so its download shows the error
        // toast and the request count stays at 1.
        serverRecord(1014).LinkDownload = "";
        RecordDetailActivity noLink = play(1014);
        options(noLink.findViewById(R.id.record_videoview)).findViewById(R.id.menu_download).performClick();
        assertEquals(noLink.getString(R.string.error_download_url), ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void relatedRecordsArePagedAndATapOpensThatRecord() {
        signIn("demo", "demo123");
        RecordDetailActivity activity = open(record(1, "18/03/2024", 1016));
        RecyclerView related = activity.findViewById(R.id.rv_related_cameras);
        // The first page holds ten of the fifteen related records.
        waitUntil(() -> related.getAdapter().getItemCount() == 10);

        scrollToNextPage(related, 15);
        // Past the last page nothing more comes.
        scrollToNextPage(related, 15);
        assertTrue(showsText(related, "15/03/2024 10:00:00"));

        // Position 14 is the last of the fifteen records. Tapping it finishes this screen and
        // starts a new one for record 1001, again with H264.
        tap(related.findViewHolderForAdapterPosition(14).itemView);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1001, ((RecordVideo) next.getParcelableExtra("RecordVideo")).getIdFileStore());
        assertEquals("H264", next.getStringExtra("CameraType"));
    }

    @Test
    public void failingAndSilentRecordingsShowTheErrorOrTimeOutAfter10Seconds() throws Exception {
        signIn("demo", "demo123");
        // Meeting Room B is off line, so the server refuses its recording.
        RecordDetailActivity failing = open(record(5, "16/03/2024", 1020));
        View failingPlayer = failing.findViewById(R.id.record_videoview);
        waitUntil(() -> shown(failing) && failingPlayer.findViewById(R.id.record_message_layout).isShown());
        assertEquals(failing.getString(R.string.error_stream_failed), text(failingPlayer, R.id.tv_record_error));
        assertTrue(failingPlayer.findViewById(R.id.tv_record_error).isShown());

        // A loopback socket on a free port with a backlog of 10 takes connections but never
        // answers. Pointing record 1015's LinkIOS at it keeps the player loading, and
        // try-with-resources closes the socket at the end.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            serverRecord(1015).LinkIOS = "http://127.0.0.1:" + silent.getLocalPort() + "/record.mp4";
            RecordDetailActivity activity = open(record(1, "18/03/2024", 1015));
            View player = activity.findViewById(R.id.record_videoview);
            waitUntil(() -> shown(activity));
            assertTrue(player.findViewById(R.id.progress_bar).isShown());
            // After 10 idle seconds without data, the connection-timeout error replaces the
            // progress bar.
            idleFor(10);
            assertTrue(player.findViewById(R.id.record_message_layout).isShown());
            assertEquals(activity.getString(R.string.error_connection_timeout), text(player, R.id.tv_record_error));
        }
    }

    @Test
    public void aRecordStreamedAgainFitsItsVideoToTheTurnedScreen() {
        signIn("demo", "demo123");
        ActivityController<RecordDetailActivity> controller = start(record(1, "18/03/2024", 1015));
        RecordDetailActivity activity = controller.get();
        RecordVideoView player = activity.findViewById(R.id.record_videoview);
        waitUntil(() -> shown(activity) && playing(player));

        // Turned to landscape, the screen is left and come back to, which streams again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Either the width matches the screen width or the height matches the screen height, so
        // the video fills one side of the turned screen.
        controller.pause().resume();
        waitUntil(() -> playing(player));
        View surface = player.findViewById(R.id.surfaceView);
        assertTrue(surface.getLayoutParams().width == DisplayUtils.getScreenWidth(activity)
                || surface.getLayoutParams().height == DisplayUtils.getScreenHeight(activity));
    }

    @Test
    public void relatedRecordsPageOnWhenTheLayoutIsSwitchedAfterTheSecondPage() {
        signIn("demo", "demo123");
        // Adds 20 recordings for camera 1 on 14/03, ids 2010 to 2029 at 09:10 through 09:29. The
        // related list then holds 35 records instead of 15, enough for pages beyond the second.
        for (int minute = 10; minute < 30; minute++) {
            StubCloudServer.Record extra = new StubCloudServer.Record();
            extra.IdFileStore = 2000 + minute;
            extra.CameraId = 1;
            extra.WriteTime = "14/03/2024 09:" + minute + ":00";
            server.data.Records.add(extra);
        }
        RecordDetailActivity activity = open(record(1, "18/03/2024", 1016));
        // Runs the shared check from the camera detail tests on this screen's related list and its
        // grid switch.
        CameraDetailActivityTest.pagesOnAfterASwitchToGrid(activity.findViewById(R.id.rv_related_cameras),
                activity.findViewById(R.id.layout_show_grid));
    }
}
