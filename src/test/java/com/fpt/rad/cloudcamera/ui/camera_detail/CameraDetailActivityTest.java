/*
 * Drives CameraDetailActivity under Robolectric against the stub cloud server that AppTestCase
 * provides. The tests cover H.264 and MJPEG playback, error and timeout display, the choice of
 * resolution, paging of related cameras, the full-screen controls and snapshots. Each test opens
 * the activity with a Camera parcel under the "Camera" extra, usually one fetched by camera(id) so
 * it carries the links the server gave out. The playing and error helpers read the spinner and the
 * error layout inside a player view. Outcomes are checked both on screen and in server.data, such
 * as view counts, history, favourites and monitors.
 */
package com.fpt.rad.cloudcamera.ui.camera_detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.UpdateHistoryEvent;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.CameraByLocationRequest;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.MyApplication;
import com.fpt.rad.cloudcamera.ui.custom.MjpegCameraVideoView;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stubserver.StubCloudServer;

public class CameraDetailActivityTest extends AppTestCase {

    /**
     * Counts the UpdateHistoryEvent posts seen while this test object is registered on the
     * application bus. Only the first test registers, so in the other tests it stays 0.
     */
    private int mHistoryUpdates;

    /**
     * Otto calls this for each UpdateHistoryEvent, but only after the test has registered itself
     * on the bus.
     */
    @Subscribe
    public void onHistoryUpdated(UpdateHistoryEvent event) {
        mHistoryUpdates++;
    }

    /** The camera as a list gets it from the server. */
    public static Camera camera(int cameraId) {
        // Blocks for the first emission of the by-location request and keeps the camera with the
        // matching id. If no camera matches, get() throws NoSuchElementException, which fails the
        // calling test.
        return DataManager.getInstance().getCameraByLocation(new CameraByLocationRequest(0, 1, 100)).toBlocking().first()
                .getData().stream().filter(camera -> camera.getCameraId() == cameraId).findFirst().get();
    }

    private static ActivityController<CameraDetailActivity> start(Camera camera) {
        // setup() takes the activity through creation to a resumed, visible state, so the player
        // starts from the camera in the extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraDetailActivity.class).putExtra("Camera", camera);
        return Robolectric.buildActivity(CameraDetailActivity.class, intent).setup();
    }

    private static CameraDetailActivity open(Camera camera) {
        return start(camera).get();
    }

    private StubCloudServer.Camera serverCamera(int cameraId) {
        // Returns the stub server's own record, so a test can read its counters (Views) or change
        // it (Alive, LocationId) without the app knowing.
        return server.data.Cameras.stream().filter(camera -> camera.CameraId == cameraId).findFirst().get();
    }

    /** The spinner is gone and no error shows: the stream plays. */
    private static boolean playing(View player) {
        // Both the spinner and the error layout must be GONE, so a player that is still loading or
        // is showing an error does not count as playing.
        return player.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && player.findViewById(R.id.record_message_layout).getVisibility() == View.GONE;
    }

    /** The error text the player shows in its error layout. */
    private static String error(View player) {
        // These asserts make a call on a player that is not in error fail at once instead of
        // returning hidden or stale text.
        assertEquals(View.VISIBLE, player.findViewById(R.id.record_message_layout).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_record_error).getVisibility());
        return ((TextView) player.findViewById(R.id.tv_record_error)).getText().toString();
    }

    private static void touch(View view) {
        // A single down event at (0,0). Idling the main looper then runs whatever the player posts
        // in response, such as showing its controller.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchesAnH264CameraLiveCountsTheViewAndAddsItToFavourites() {
        signIn("demo", "demo123");
        // Registering before the activity opens means the history update sent on opening is
        // counted.
        MyApplication.getBusInstance().register(this);
        CameraDetailActivity activity = open(camera(1));
        View player = activity.findViewById(R.id.transcode_camera_videoview);
        RecyclerView related = activity.findViewById(R.id.rv_related_cameras);
        // Waits for three things at once: the stream plays, the first page of 10 related cameras
        // is loaded, and exactly one history update has been posted.
        waitUntil(() -> playing(player) && related.getAdapter().getItemCount() == 10 && mHistoryUpdates == 1);

        // An H.264 camera plays in the transcode player, so the MJPEG view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.mjpeg_camera_videoview).getVisibility());
        assertTrue(showsText(related, "Lobby"));
        // Opening the detail added one view to the camera on the server and put camera 1 at the
        // head of the user's history.
        assertEquals(1, serverCamera(1).Views);
        assertEquals(1, server.data.Users.get(0).History.get(0).CameraId);

        ImageButton favourite = activity.findViewById(R.id.btn_add_favorite);
        tap(favourite);
        waitUntil(() -> server.data.Users.get(0).Favorites.contains(1));
        // The icon changes only after the server has stored the favourite, so this needs its own
        // wait.
        waitUntil(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_selected);
    }

    @Test
    public void mjpegCameraPlaysThroughLibVlcAndKeepsItsPlayerWhilePositionsArrive() {
        signIn("demo", "demo123");
        CameraDetailActivity activity = open(camera(2));
        MjpegCameraVideoView player = activity.findViewById(R.id.mjpeg_camera_videoview);
        waitUntil(() -> playing(player) && player.isPlaying());
        // The field is read by reflection so the test can later prove the same instance is still
        // in use.
        Object mediaPlayer = ReflectionHelpers.getField(player, "mMediaPlayer");

        // The 5 s alive check is put off by each position report, so the player is not rebuilt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(player.isPlaying());
        // The same object after 7 s shows that the player was not torn down and rebuilt.
        assertSame(mediaPlayer, ReflectionHelpers.getField(player, "mMediaPlayer"));
        assertEquals(View.GONE, activity.findViewById(R.id.transcode_camera_videoview).getVisibility());
    }

    @Test
    public void offlineAndFailingStreamsShowTheErrorAndATapRetries() {
        signIn("demo", "demo123");
        // The error for camera 5 is read straight after setup with no wait, so the failed-stream
        // message shows without any stream being played.
        View offline = open(camera(5)).findViewById(R.id.mjpeg_camera_videoview);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_stream_failed), error(offline));

        // The server takes the camera off line after the list was read: the player reports an error.
        Camera gate = camera(1);
        // The Camera fetched just before still holds its links, so the app opens normally and only
        // the stream itself fails.
        serverCamera(1).Alive = false;
        View player = open(gate).findViewById(R.id.transcode_camera_videoview);
        waitUntil(() -> player.findViewById(R.id.record_message_layout).getVisibility() == View.VISIBLE);
        // A stream that stops answering shows the connection-timeout text, not the failed-stream
        // text shown for camera 5.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_connection_timeout), error(player));

        serverCamera(1).Alive = true;
        // Tapping the error layout starts the stream again, and with Alive restored it plays.
        tap(player.findViewById(R.id.record_message_layout));
        waitUntil(() -> playing(player));
    }

    @Test
    public void streamsThatNeverAnswerTimeOutAfter20Seconds() throws Exception {
        signIn("demo", "demo123");
        // Port 0 picks a free port. The socket queues connections (backlog 10) but never reads or
        // answers them, so each player waits for its own timeout. try-with-resources closes it at
        // the end.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/stream";
            Camera lobby = camera(2);
            // Each player is pointed at the silent socket through the link it plays: the Android
            // link for the MJPEG camera and the iOS link for the H.264 camera.
            lobby.setLinkAndroid(url + ".mjpg");
            Camera gate = camera(1);
            gate.setLinkIOS(url + ".m3u8");
            View mjpeg = open(lobby).findViewById(R.id.mjpeg_camera_videoview);
            View h264 = open(gate).findViewById(R.id.transcode_camera_videoview);
            assertEquals(View.VISIBLE, mjpeg.findViewById(R.id.progress_bar).getVisibility());
            assertEquals(View.VISIBLE, h264.findViewById(R.id.progress_bar).getVisibility());

            // Moves the main looper's clock forward 20 s so that timers posted there fire. Both
            // players then show the timeout error instead of the spinner.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            String timeout = RuntimeEnvironment.getApplication().getString(R.string.error_connection_timeout);
            assertEquals(timeout, error(mjpeg));
            assertEquals(timeout, error(h264));
        }
    }

    @Test
    public void resolutionChoiceListsThePlaylistNamesAutoFirstAndOverridesTheTrack() {
        signIn("demo", "demo123");
        CameraDetailActivity activity = open(camera(1));
        View player = activity.findViewById(R.id.transcode_camera_videoview);
        waitUntil(() -> playing(player));
        // The touch shows the player's controller, which holds the resolution button.
        touch(player.findViewById(R.id.video_view));
        View resolution = player.findViewById(R.id.btn_show_resolution);
        waitUntil(resolution::isShown);

        tap(resolution);
        RecyclerView choices = resolutionChoices(activity);
        // "Auto" comes first, followed by the names read from the playlist in playlist order.
        assertEquals(Arrays.asList("Auto", "720p", "480p", "360p"), texts(choices));
        // Child 2 is "480p". The override then holds track 2, so for named choices the position in
        // the list and the track index are the same.
        tap(choices.getChildAt(2));
        // Reads the player's private track selector so the test can check the override the choice
        // applied.
        MappingTrackSelector selector = ReflectionHelpers.getField(player, "trackSelector");
        assertArrayEquals(new int[]{2}, override(selector).tracks);

        // Auto adapts over every variant but the source (track 0).
        tap(resolution);
        tap(resolutionChoices(activity).getChildAt(0));
        assertArrayEquals(new int[]{1, 2, 3}, override(selector).tracks);
    }

    private static RecyclerView resolutionChoices(CameraDetailActivity activity) {
        // Idling first lets the dialog fragment's commit and view creation finish before it is
        // looked up by its "SelectResolution" tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectResolution"))
                .getDialog().findViewById(R.id.rv_resolutions);
    }

    private static List<String> texts(RecyclerView list) {
        // Reads only the attached child views, which is enough for a list this short.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    private static MappingTrackSelector.SelectionOverride override(MappingTrackSelector selector) {
        // Reads the override for renderer 0 against its current track groups. If no override is
        // set, the caller's .tracks fails the test.
        return selector.getSelectionOverride(0, selector.getCurrentMappedTrackInfo().getTrackGroups(0));
    }

    @Test
    public void relatedCamerasArePagedAndATapReopensTheDetailForThatCamera() {
        // Moving camera 12 into location 1 gives the related list one row past its first page of
        // 10, so paging brings it to 11.
        serverCamera(12).LocationId = 1;
        MainActivity main = showMainScreen();
        // Opening through MainActivity also tests the path where the main screen receives the
        // detail's result.
        main.showCameraDetail(camera(1));
        Intent opened = shadowOf(main).getNextStartedActivity();
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class, opened).setup().get();
        RecyclerView related = detail.findViewById(R.id.rv_related_cameras);
        waitUntil(() -> related.getAdapter().getItemCount() == 10);

        // Each switch of the layout builds the list again; paging still loads each page once.
        tap(detail.findViewById(R.id.layout_show_grid));
        tap(detail.findViewById(R.id.layout_show_linear));
        // The first call loads page two up to 11 rows. The second call finds nothing more, so the
        // count stays at 11.
        scrollToNextPage(related, 11);
        // Past the last page nothing more comes.
        scrollToNextPage(related, 11);
        assertTrue(showsText(related, "Loading Dock"));

        // Row 10 is the camera that paging added. Tapping it finishes this detail screen with a
        // result instead of opening a new screen itself.
        tap(related.findViewHolderForAdapterPosition(10).itemView);
        assertTrue(detail.isFinishing());
        // Passes the detail's result back to the main screen, which reacts by starting a new
        // detail for camera 12.
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraDetailActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(12, ((Camera) reopened.getParcelableExtra("Camera")).getCameraId());
    }

    @Test
    public void controllerGoesFullScreenTogglesMonitorAndSavesASnapshot() throws Exception {
        signIn("demo", "demo123");
        ActivityController<CameraDetailActivity> controller = start(camera(1));
        CameraDetailActivity activity = controller.get();
        View player = activity.findViewById(R.id.transcode_camera_videoview);
        waitUntil(() -> playing(player));
        aSecondLater();
        touch(player.findViewById(R.id.video_view));

        tap(player.findViewById(R.id.btn_toggle_fullscreen));
        // Going full screen asks for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The screen turns as asked and stays the same screen, in full screen.
        RuntimeEnvironment.setQualifiers("+land");
        // The assertSame below shows the activity handles the change itself instead of being
        // recreated.
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        tap(player.findViewById(R.id.btn_add_monitor));
        // Camera 1 starts out on the user's monitor list, so this tap removes it.
        waitUntil(() -> !server.data.Users.get(0).Monitors.contains(1));
        waitUntil(() -> shadowOf(((ImageButton) activity.findViewById(R.id.btn_add_monitor)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_monitor_unselected);

        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // mkdirs returns true only if it created the folder, so the folder starts empty and the
        // capture will be the only file in it.
        assertTrue(pictures.mkdirs());
        tap(player.findViewById(R.id.btn_capture));
        assertEquals(activity.getString(R.string.msg_capture_successful), ShadowToast.getTextOfLatestToast());
        File[] snapshots = pictures.listFiles();
        assertEquals(1, snapshots.length);
        // The file name is the camera name, an underscore and a suffix, with a .png extension.
        assertTrue(snapshots[0].getName().startsWith("Front Gate_") && snapshots[0].getName().endsWith(".png"));
        try (InputStream in = new FileInputStream(snapshots[0])) {
            byte[] signature = new byte[4];
            in.read(signature);
            // Checks the first four bytes of the PNG file signature.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, signature);
        }

        // The first back press leaves full screen: the toolbar shows again and the orientation
        // goes back to portrait.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        aSecondLater();
        touch(player.findViewById(R.id.video_view));
        touch(player.findViewById(R.id.video_view));
        // In portrait, two touches on the video hide the toolbar. The next back press only undoes
        // that, and the one after it finishes the activity.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anMjpegStreamStartedAgainFitsItsVideoToTheTurnedScreen() {
        signIn("demo", "demo123");
        ActivityController<CameraDetailActivity> controller = start(camera(2));
        MjpegCameraVideoView player = controller.get().findViewById(R.id.mjpeg_camera_videoview);
        waitUntil(() -> playing(player) && player.isPlaying());

        // Turned to landscape, the screen is left and come back to, which streams again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Leaving the screen and coming back makes the MJPEG stream start again, now in landscape.
        controller.pause().resume();
        waitUntil(() -> playing(player) && player.isPlaying());
        View surface = player.findViewById(R.id.surfaceView);
        // The video fits when one side fills the screen: either the width equals the screen width
        // or the height equals the screen height.
        assertTrue(surface.getLayoutParams().width == DisplayUtils.getScreenWidth(player.getContext())
                || surface.getLayoutParams().height == DisplayUtils.getScreenHeight(player.getContext()));
    }

    @Test
    public void resolutionNamesThatArriveAfterTheScreenWasLeftAreOfferedOnReturn() throws Exception {
        signIn("demo", "demo123");
        Camera gate = camera(1);
        byte[] playlist;
        // Reads the real playlist from the stub server so the slow server can send the same bytes
        // later.
        try (InputStream in = new URL(gate.getLinkIOS()).openStream()) {
            playlist = in.readAllBytes();
        }
        // A slow network: the playlist comes only when let through.
        CountDownLatch letThrough = new CountDownLatch(1);
        // Loopback on a free port with backlog 10. A cached pool runs each request on its own
        // thread, so a handler blocked on the latch holds up only its own request.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            try {
                letThrough.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still sends the playlist.
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, playlist.length);
            exchange.getResponseBody().write(playlist);
            exchange.close();
        });
        slow.start();
        try {
            gate.setLinkIOS("http://127.0.0.1:" + slow.getAddress().getPort() + "/master.m3u8");
            ActivityController<CameraDetailActivity> controller = start(gate);
            CameraDetailActivity activity = controller.get();
            View player = activity.findViewById(R.id.transcode_camera_videoview);
            // The screen is paused and stopped before the playlist is let through, so the names
            // arrive while the activity is stopped.
            controller.pause().stop();
            letThrough.countDown();
            // The resolution names are stored even though they arrived while the activity was
            // stopped.
            waitUntil(() -> ReflectionHelpers.getField(player, "mResolutionInfos") != null);

            controller.start().resume();
            waitUntil(() -> playing(player));
            touch(player.findViewById(R.id.video_view));
            View resolution = player.findViewById(R.id.btn_show_resolution);
            waitUntil(resolution::isShown);
            tap(resolution);
            assertEquals(Arrays.asList("Auto", "720p", "480p", "360p"), texts(resolutionChoices(activity)));
        } finally {
            // Stops at once without waiting for open exchanges.
            slow.stop(0);
        }
    }

    @Test
    public void relatedCamerasPageOnWhenTheLayoutIsSwitchedAfterTheSecondPage() {
        signIn("demo", "demo123");
        addCamerasToLocation1(100, 125);
        CameraDetailActivity activity = open(camera(1));
        pagesOnAfterASwitchToGrid(activity.findViewById(R.id.rv_related_cameras), activity.findViewById(R.id.layout_show_grid));
    }

    /** Pages the list of 35 rows to its second page, switches it to grid and pages it on to its end. */
    public static void pagesOnAfterASwitchToGrid(RecyclerView list, View gridSwitch) {
        // From the first page of 10, the list pages to 20, switches to grid, then pages to 30 and
        // to 35. The last call brings the final partial page of 5.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        scrollToNextPage(list, 20);
        tap(gridSwitch);
        scrollToNextPage(list, 30);
        scrollToNextPage(list, 35);
    }
}
