/*
 * Plays a camera's live stream through LibVLC onto an embedded SurfaceView, inside a box sized by
 * a fixed height-to-width ratio, with overlays for progress and errors. stream() tears down any
 * previous player and checks the network and camera state. createPlayer() then builds LibVLC and a
 * MediaPlayer and attaches the surface, and onSurfacesCreated() sets the media and starts
 * playback. Player events arrive through MyPlayerListener and drive the overlays and two delayed
 * handler messages: a timeout that ends the stream with an error, and an alive check that restarts
 * the stream unless playback progress keeps postponing it. Control actions go out to
 * CameraControllerView and LiveActivityCallback.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.listener.LiveActivityCallback;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.LogUtils;
import com.fpt.rad.cloudcamera.util.NetworkUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class MjpegCameraVideoView extends FrameLayout implements IVLCVout.Callback, CameraControllerView.MediaPlayerControl {

    /**
     * Delay in milliseconds before a pending MESSAGE_TIMEOUT makes MyHandler call onTimeOut(),
     * counted from the opening or buffering event that armed it.
     */
    private static final int TIMEOUT = 20_000;
    /**
     * Delay in milliseconds of MESSAGE_CHECK_ALIVE. If no PositionChanged event reschedules it
     * within this time, MyHandler calls refresh() and the whole player is rebuilt.
     */
    private static final int CHECK_ALIVE_TIME = 5_000;

    private static final int MESSAGE_TIMEOUT = 1;
    private static final int MESSAGE_CHECK_ALIVE = 2;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    private View mMessageLayout;
    private View mVideoViewLayout;

    private ProgressWheel mProgressBar;
    private TextView mTvError;

    /**
     * Camera last passed to stream() or updateCamera(). refresh() reuses it, and
     * onSurfacesCreated() reads its Android link.
     */
    private Camera mCamera;

    /**
     * Set together in createPlayer() and cleared together in release(), which treats a non-null
     * mLibVLC as the sign that a player exists.
     */
    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    /**
     * One listener for the life of the view, created in init() and attached to each new
     * MediaPlayer.
     */
    private MediaPlayer.EventListener mPlayerListener;

    /**
     * Holds the view weakly so the native player's callbacks do not keep it reachable; events that
     * arrive after the view is collected are dropped.
     */
    private static class MyPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<MjpegCameraVideoView> mOwner;

        public MyPlayerListener(MjpegCameraVideoView owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            MjpegCameraVideoView player = mOwner.get();

            // Playback is progressing, postpone the alive check
            if (player != null && event.type == MediaPlayer.Event.PositionChanged) {
                player.removeCheckAliveMessage();
                player.sendCheckAliveMessage();
            }

            if (player != null) {
                // All other event types change no overlay, PositionChanged included, which only
                // reschedules the alive check above.
                switch (event.type) {
                    case MediaPlayer.Event.Opening:
                        player.onOpening();
                        break;
                    case MediaPlayer.Event.Buffering:
                        player.onBuffering(event.getBuffering());
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        player.onError();
                        break;
                }
            }
        }
    }

    private CameraControllerView mController;

    private boolean mIsFullScreen;
    /**
     * While true, onMeasure() derives the height from the width and mRatio.
     */
    private boolean mIsKeepRatio = true;

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Height divided by width; the default 9/16 gives a 16:9 box.
     */
    private float mRatio = 9f / 16;

    private LiveActivityCallback mCallback;

    private MyHandler mHandler;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are passed as EXACTLY, so the parent's height spec is ignored; with the
        // default ratio, a width of 720 gives a height of 405.
        if (mIsKeepRatio) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    /**
     * Unlike setRatio(), this requests no layout, so the change shows on the next measure pass
     * that something else triggers.
     */
    public void setKeepRatio(boolean isKeepRatio) {
        mIsKeepRatio = isKeepRatio;
    }

    public MjpegCameraVideoView(Context context) {
        super(context);
        init();
    }

    public MjpegCameraVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MjpegCameraVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor. The handler and listener must exist before any stream starts,
     * and the layout must be inflated into this view before the findViewById lookups.
     */
    private void init() {
        mHandler = new MyHandler(this);
        mPlayerListener = new MyPlayerListener(this);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_mjpeg_camera_videoview, this, true);

        mVideoViewLayout = findViewById(R.id.video_view_layout);
        mSurfaceView = findViewById(R.id.surfaceView);
        mProgressBar = findViewById(R.id.progress_bar);
        mMessageLayout = findViewById(R.id.record_message_layout);
        mTvError = findViewById(R.id.tv_record_error);

        // Tapping the error overlay retries with the same camera.
        mMessageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        config();
    }

    private void config() {
        mSurfaceHolder = mSurfaceView.getHolder();
        // Keep the screen on while playing
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A double tap flips the full-screen flag only when a callback is set, so without
                // one the flag stays as it is.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (DoubleClickHelper.isDoubleClick()) {
                        if (mCallback != null) {
                            mIsFullScreen = !mIsFullScreen;
                            mCallback.onToggleFullScreen(mIsFullScreen);
                        }
                    }
                }

                if (mController != null) {
                    mController.show();
                }

                // Returning false leaves the touch unconsumed by this listener.
                return false;
            }
        });
    }

    public void refresh() {
        stream(mCamera);
    }

    /**
     * Always releases the current player first, so calling it again restarts playback, and a
     * failed check leaves no player running. The camera must be non-null, because isAlive() is
     * called on it. The controller is created once and reused for later cameras.
     */
    public void stream(Camera camera) {
        mCamera = camera;

        release();

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showError(getResources().getString(R.string.error_no_connection));
        } else {
            if (!mCamera.isAlive()) {
                showError(getResources().getString(R.string.error_stream_failed));
            } else {
                if (mController == null) {
                    mController = new CameraControllerView(getContext());
                    mController.setMediaPlayer(this);
                    mController.setAnchorView(this);
                }

                mController.setCamera(mCamera);

                // If player setup throws, the exception is logged, any pending timeout is
                // cancelled and the error overlay is shown.
                try {
                    createPlayer();
                } catch (Exception e) {
                    LogUtils.show(e.getMessage());

                    removeTimeoutMessage();

                    showError(getContext().getString(R.string.error_stream_failed));
                }
            }
        }
    }

    /**
     * Builds a fresh LibVLC and player on each call. Playback does not start here; it starts in
     * onSurfacesCreated() once the attached surface is ready.
     */
    private void createPlayer() {
        Log.d("@", "Create player");
        try {
            ArrayList<String> options = new ArrayList<>();
            options.add("-vvv");
            options.add("--aout=opensles");
            options.add("--avcodec-hw=vaapi");
            options.add("--network-caching=1500");

            mLibVLC = new LibVLC(getContext(), options);

            mMediaPlayer = new MediaPlayer(mLibVLC);
            mMediaPlayer.setEventListener(mPlayerListener);

            IVLCVout vout = mMediaPlayer.getVLCVout();
            // release() cleared the holder, so the new player's video size reaches the surface
            mSurfaceHolder = mSurfaceView.getHolder();
            vout.setVideoView(mSurfaceView);
            // Add callback to listen for changes of the video size
            vout.addCallback(this);
            // Attach the surface views
            vout.attachViews();

        } catch (Exception e) {
            LogUtils.show("Error creating player: " + e.getMessage());
            // stream() shows the error
            throw e;
        }
    }

    /**
     * Cancels both delayed messages even when no player exists. Teardown runs in reverse order of
     * creation: view output first, then the player, then LibVLC. Resetting the video size keeps
     * the next player from starting with stale dimensions.
     */
    public void release() {
        Log.d("@", "Release...");

        removeAllMessages();

        if (mLibVLC != null) {
            IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.removeCallback(this);
            vout.detachViews();
            // With the holder cleared, setSize() returns early until createPlayer() fetches it
            // again.
            mSurfaceHolder = null;

            mMediaPlayer.setEventListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;

            mLibVLC.release();
            mLibVLC = null;

            mVideoWidth = 0;
            mVideoHeight = 0;
        }
    }

    /**
     * Fits the video inside the screen while keeping the video's aspect. Example: a portrait
     * 1080x1920 screen and 640x480 video give videoAR 1.333 and screenAR 0.5625; since screenAR is
     * smaller, h = 1080 / 1.333 = 810, so the surface becomes 1080x810.
     */
    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // A product of 0 or 1 skips unknown or degenerate sizes, and a null holder skips calls
        // made after release().
        if (mVideoWidth * mVideoHeight <= 1 || mSurfaceHolder == null || mSurfaceView == null)
            return;

        // get screen size
        int w = DisplayUtils.getScreenWidth(getContext());
        int h = DisplayUtils.getScreenHeight(getContext());

        // swap width and height if they don't match the current orientation
        boolean isPortrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
        // The swap makes w the horizontal extent of the current orientation; for example,
        // 1920x1080 reported while in portrait becomes 1080x1920.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        // The buffer keeps the video's own pixel size, while the layout params scale the view to w
        // by h.
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        // The cast requires the SurfaceView's parent in the inflated layout to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After every layout pass, LibVLC gets the current window size through updateSize().
        updateSize();
    }

    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // A zero width or height leaves the stored size and the surface unchanged.
        if (width * height == 0)
            return;

        // store video size
        mVideoWidth = width;
        mVideoHeight = height;
        setSize(mVideoWidth, mVideoHeight);
    }

    /**
     * LibVLC calls this after attachViews(). It relies on mCamera and mLibVLC being set, which
     * stream() ensures before createPlayer(). The per-media options, prefixed with a colon, apply
     * to this media only, and the caching value here differs from the 1500 given to LibVLC.
     */
    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
        // Create media
        Media media = new Media(mLibVLC, Uri.parse(mCamera.getLinkAndroid()));

        media.addOption(":network-caching=500");
        media.addOption(":clock-jitter=0");
        media.addOption(":clock-synchro=0");
        media.setHWDecoderEnabled(true, true);
        mMediaPlayer.setMedia(media);
        // The player keeps its own reference to the media
        media.release();

        mMediaPlayer.play();
    }

    /**
     * Nothing is done here; detaching the views is left to release().
     */
    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    /**
     * sendTimeoutMessage() keeps a deadline that is already pending, so repeated opening events do
     * not push it back.
     */
    public void onOpening() {
        Log.d("@", "opening");

        showProgress();
        sendTimeoutMessage();
    }

    /**
     * Only a value of exactly 100 counts as ready. It cancels the timeout, reveals the video and
     * restarts the alive check from zero. Any lower value, such as 45, shows the spinner and arms
     * the timeout only if none is pending.
     */
    public void onBuffering(float buffering) {
        Log.d("@", "Buffering: " + buffering);

        if (buffering == 100f) {
            hideProgress();
            showVideoView();

            removeTimeoutMessage();
            removeCheckAliveMessage();
            sendCheckAliveMessage();
        } else {
            showProgress();
            sendTimeoutMessage();
        }
    }

    /**
     * Replaces the camera without restarting; the running stream keeps the link it opened. The new
     * camera is used on the next refresh() or alive-check restart.
     */
    public void updateCamera(Camera camera) {
        mCamera = camera;

        if (mController != null) {
            mController.setCamera(mCamera);
        }
    }

    /**
     * The message depends on network availability when the error arrives. release() also cancels
     * the alive check, so nothing restarts until the error overlay is tapped or stream() is called
     * again.
     */
    public void onError() {
        Log.d("@", "onError");

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showError(getContext().getString(R.string.error_no_connection));
        } else {
            showError(getContext().getString(R.string.error_stream_failed));
        }

        removeTimeoutMessage();

        release();
    }

    /**
     * Reached through MyHandler once the timeout delay passes without full buffering. Teardown is
     * the same as in onError(), with a timeout message instead.
     */
    public void onTimeOut() {
        Log.d("@", "onTimeOut");

        showError(getContext().getResources().getString(R.string.error_connection_timeout));

        removeTimeoutMessage();

        release();
    }

    /**
     * Stops playback for the host's pause; nothing restarts until stream() or refresh() is called.
     */
    public void doOnPause() {
        removeAllMessages();

        release();
    }

    public void updateSize() {
        // Applies only to cameras whose type equals "MJPEG", ignoring case. In the windowed case
        // the height is derived from the ratio, so a 1080 px wide screen gives 607; in full screen
        // the whole screen size is used.
        if (mMediaPlayer != null && mCamera.getCameraType().equalsIgnoreCase("MJPEG")) {
            if (!mIsFullScreen) {
                int width = DisplayUtils.getScreenWidth(getContext());
                int height = (int) (width * mRatio);
                mMediaPlayer.getVLCVout().setWindowSize(width, height);
            } else {
                int width = DisplayUtils.getScreenWidth(getContext());
                int height = DisplayUtils.getScreenHeight(getContext());
                mMediaPlayer.getVLCVout().setWindowSize(width, height);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Unlike the double tap, this flips the flag even when no callback is set.
     */
    @Override
    public void toggleFullScreen() {
        mIsFullScreen = !mIsFullScreen;

        if (mCallback != null) {
            mCallback.onToggleFullScreen(mIsFullScreen);
        }
    }

    @Override
    public void showSettings() {
        // do nothing
    }

    @Override
    public void toggleFavorite() {
        if (mCallback != null) {
            mCallback.onToggleFavorite();
        }
    }

    @Override
    public void toggleMonitor() {
        if (mCallback != null) {
            mCallback.onToggleMonitor();
        }
    }

    public void setCallback(LiveActivityCallback callback) {
        mCallback = callback;
    }

    @Override
    public void capture() {
        if (mCallback != null) {
            mCallback.capture();
        }
    }

    /**
     * Sets only the flag, with no callback. The window size follows on the next layout pass
     * through updateSize().
     */
    public void setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
    }

    /**
     * Showing the spinner also hides the error overlay, so a retry clears the previous message.
     */
    public void showProgress() {
        mProgressBar.setVisibility(VISIBLE);
        mMessageLayout.setVisibility(GONE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(GONE);
    }

    /**
     * Hides the spinner before showing the message in the overlay that retries on tap.
     */
    public void showError(String errorMessage) {
        hideProgress();

        mTvError.setText(errorMessage);
        mTvError.setVisibility(VISIBLE);
        mMessageLayout.setVisibility(VISIBLE);
    }

    public void hideError() {
        mMessageLayout.setVisibility(GONE);
    }

    private void showVideoView() {
        mVideoViewLayout.setVisibility(VISIBLE);
        hideProgress();
        hideError();
    }

    /**
     * Schedules only if none is pending, so the deadline counts from the first event that armed
     * it.
     */
    private void sendTimeoutMessage() {
        if (!mHandler.hasMessages(MESSAGE_TIMEOUT)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, TIMEOUT);
        }
    }

    private void removeTimeoutMessage() {
        if (mHandler.hasMessages(MESSAGE_TIMEOUT)) {
            mHandler.removeMessages(MESSAGE_TIMEOUT);
        }
    }

    /**
     * Each caller removes a pending check first, so at most one alive check is queued at a time.
     */
    private void sendCheckAliveMessage() {
        mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_ALIVE, CHECK_ALIVE_TIME);
    }

    private void removeCheckAliveMessage() {
        if (mHandler.hasMessages(MESSAGE_CHECK_ALIVE)) {
            mHandler.removeMessages(MESSAGE_CHECK_ALIVE);
        }
    }

    private void removeAllMessages() {
        removeTimeoutMessage();
        removeCheckAliveMessage();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps neither delayed message from firing onTimeOut() or refresh() after detachment; the
        // player itself is not released here.
        removeAllMessages();

        super.onDetachedFromWindow();
    }

    /**
     * Uses the looper of the thread that constructs the view. The weak reference keeps queued
     * delayed messages from holding the view, and messages for a collected view do nothing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MjpegCameraVideoView> mCameraVideoView;

        private MyHandler(MjpegCameraVideoView cameraVideoView) {
            mCameraVideoView = new WeakReference<>(cameraVideoView);
        }

        @Override
        public void handleMessage(Message msg) {
            MjpegCameraVideoView cameraVideoView = mCameraVideoView.get();

            if (cameraVideoView != null) {
                if (msg.what == MESSAGE_TIMEOUT) {
                    cameraVideoView.onTimeOut();
                } else if (msg.what == MESSAGE_CHECK_ALIVE) {
                    cameraVideoView.refresh();
                }
            }
        }
    }
}
