/*
 * Plays a camera's live stream through LibVLC on a SurfaceView inside this FrameLayout, with a
 * progress wheel and a tappable error overlay on top. stream() first tears down any earlier
 * player, checks the network and whether the camera is alive, then builds a library and player and
 * attaches the surface. The media is only set and played once the video output reports its
 * surfaces in onSurfacesCreated. Player events arrive through a weakly held listener that drives
 * the overlay and two delayed Handler messages. One is a 10 s timeout armed while opening or
 * buffering; the other is a 5 s alive check that restarts the stream unless the playback position
 * keeps moving.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.util.DisplayUtils;
import com.fpt.rad.cloudcamera.util.LogUtils;
import com.fpt.rad.cloudcamera.util.NetworkUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class MjpegScaleCameraVideoView extends FrameLayout implements IVLCVout.Callback {
    private static final int MESSAGE_TIMEOUT = 1;
    private static final int MESSAGE_CHECK_ALIVE = 2;
    /**
     * Timeout delay in milliseconds (10 000), counted from the first arm while no timeout is
     * pending.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Delay in milliseconds (5 000) before a stalled stream is restarted; every PositionChanged
     * event pushes it back by a full period.
     */
    private static final int CHECK_ALIVE_TIME = 5 * 1000;
    private View mVideoViewLayout;
    private SurfaceView mSurfaceView;
    private ProgressWheel mProgressBar;
    private View mMessageLayout;
    private TextView mTvError;
    /**
     * Holds the view only weakly, so pending delayed messages do not keep a discarded view alive.
     */
    private MyHandler mHandler;

    private Camera mCamera;
    /**
     * Last video size from the output, reset to 0 by release().
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceHolder mSurfaceHolder;
    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    /**
     * One listener serves every player this view creates; release() unhooks it from the old player
     * before stopping it.
     */
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(MjpegScaleCameraVideoView.this);

    public MjpegScaleCameraVideoView(Context context) {
        super(context);
        init();
    }

    public MjpegScaleCameraVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MjpegScaleCameraVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout and binds the child views
     */
    private void init() {
        // A Handler built with no Looper argument uses the current thread's Looper, so timer
        // callbacks run on the thread that built the view.
        mHandler = new MyHandler(this);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this FrameLayout and
        // findViewById can reach them.
        inflater.inflate(R.layout.layout_mjpeg_camera_videoview, this, true);

        mVideoViewLayout = findViewById(R.id.video_view_layout);
        mSurfaceView = findViewById(R.id.surfaceView);
        mProgressBar = findViewById(R.id.progress_bar);
        mMessageLayout = findViewById(R.id.record_message_layout);
        mTvError = findViewById(R.id.tv_record_error);
        // Tapping the error overlay retries with the camera from the last stream() call.
        mMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });

        config();
    }

    //==============================[CONFIGURE]===================================================//
    private void config() {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setKeepScreenOn(true);
    }

    /**
     * Replays the camera stored by the last stream() call, tearing down and rebuilding the player
     * from scratch.
     */
    public void refresh() {
        stream(mCamera);
    }

    //==============================[PLAYING]======================================================//
    public void stream(Camera camera) {
        // Stored first because refresh(), the retry tap, the alive check and onSurfacesCreated all
        // read it later.
        mCamera = camera;
        release();

        // Checks run in order: network, then camera alive, then player creation; because release()
        // already ran, either error branch leaves no player behind.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showError(getResources().getString(R.string.error_no_connection));
        } else if (!mCamera.isAlive()) {
            showError(getResources().getString(R.string.error_stream_failed));
        } else {
            try {
                createPlayer(mCamera.getLinkAndroid());
            } catch (Exception e) {
                LogUtils.show(e.getMessage());
                // Clears any pending timeout so it cannot fire and replace the failure message.
                removeTimeoutMessage();
                showError(getContext().getString(R.string.error_stream_failed));
            }
        }
    }

    /**
     * Creates the library and player and attaches the surface but sets no media; playback starts
     * later in onSurfacesCreated.
     */
    private void createPlayer(String urlString) {
        Log.d("2", "create player...");
        try {
            ArrayList<String> options = new ArrayList<>();
            options.add("-vvv");
            options.add("--aout=opensles");
            options.add("--avcodec-hw=vaapi");
            // Library-wide cache of 1500 ms; the media later sets its own 500 ms value.
            options.add("--network-caching=1500");
            mLibVLC = new LibVLC(getContext(), options);

            mMediaPlayer = new MediaPlayer(mLibVLC);

            // MJPEG cameras start at a scale of 4/3 (about 1.333); updateSize replaces it on every
            // layout pass.
            if (mCamera.getCameraType().equalsIgnoreCase("MJPEG")) {
                mMediaPlayer.setScale(4f / 3f);
            }

            mMediaPlayer.setEventListener(mPlayerListener);

            IVLCVout vout = mMediaPlayer.getVLCVout();
            // release() cleared the holder, so the new player's video size reaches the surface
            mSurfaceHolder = mSurfaceView.getHolder();
            vout.setVideoView(mSurfaceView);
            // Registering this view brings onNewLayout and onSurfacesCreated callbacks from the
            // output.
            vout.addCallback(this);
            // Attaching the views creates the surfaces, which leads to onSurfacesCreated and then
            // to play().
            vout.attachViews();
        } catch (Exception e) {
            LogUtils.show("Error creating player: " + e.getMessage());
            // stream() shows the error
            throw e;
        }
    }

    /**
     * Does nothing to the player when none exists, but always cancels both timers.
     */
    public void release() {
        Log.d("2", "Release...");
        removeAllMessages();
        if (mLibVLC != null) {
            // The listener is removed before stop() so that events the dying player emits reach no
            // UI code.
            mMediaPlayer.setEventListener(null);
            mMediaPlayer.stop();
            IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.removeCallback(this);
            vout.detachViews();

            // With the holder null, setSize returns early until createPlayer fetches the holder
            // again.
            mSurfaceHolder = null;
            mMediaPlayer.release();
            mMediaPlayer = null;
            // The library is released last because the player was built from it.
            mLibVLC.release();
            mLibVLC = null;
            mVideoWidth = 0;
            mVideoHeight = 0;
        }
    }

    /**
     * Pauses the current player in place; both timers are cancelled so a paused stream is neither
     * timed out nor restarted.
     */
    public void pause() {
        removeAllMessages();
        // release() clears both, so a released player is never paused.
        if (mMediaPlayer != null && mLibVLC != null) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        // Resuming does not unpause; it rebuilds the whole stream through refresh().
        refresh();
    }

    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // The size is recorded even when this returns early; a product of at most 1 (for example
        // 0×480) or a released holder skips the resize.
        if (mVideoWidth * mVideoHeight <= 1 || mSurfaceHolder == null || mSurfaceView == null)
            return;

        // Screen size, swapped below so that w is the width in the current orientation; for
        // example, portrait with 1920×1080 becomes 1080×1920.
        int w = DisplayUtils.getScreenWidth(getContext());
        int h = DisplayUtils.getScreenHeight(getContext());

        // swap screen dimensions to match the current orientation
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        // Fits the video inside the screen: 640×480 (AR 1.333) on a 1080×1920 portrait screen (AR
        // 0.5625) gives h = 1080/1.333 = 810, so 1080×810; on 1920×1080 landscape it gives w =
        // 1080×1.333 = 1440, so 1440×1080.
        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        // force surface buffer size
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

        // set display size
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed first, then the MJPEG scale is computed from the new measured size.
        super.onLayout(changed, left, top, right, bottom);
        updateSize();
    }

    //==============================[OVERRIDDEN METHODS]===========================================//
    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Zero-sized layouts are ignored so that a real size is never overwritten with 0.
        if (width * height == 0)
            return;

        mVideoWidth = width;
        mVideoHeight = height;
        setSize(mVideoWidth, mVideoHeight);
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
        // The media is built only here, once surfaces exist, from the current library and the
        // camera link.
        Media media = new Media(mLibVLC, Uri.parse(mCamera.getLinkAndroid()));
        media.addOption(":network-caching=500");
        media.addOption(":clock-jitter=0");
        media.addOption(":clock-synchro=0");
        // Hardware decoding is enabled and forced for this media.
        media.setHWDecoderEnabled(true, true);

        mMediaPlayer.setMedia(media);
        // The player keeps its own reference to the media
        media.release();
        mMediaPlayer.play();
    }

    /**
     * Left empty: tearing down the player happens only in release().
     */
    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    //==============================[INFORMATION]==================================================//
    public void onOpening() {
        // Shows progress and arms the timeout; an already pending timeout is kept, not restarted.
        Log.d("2", "opening");
        showProgress();
        sendTimeoutMessage();
    }

    public void onBuffering(float percent) {
        Log.d("2", "Buffering: " + percent);
        // Only exactly 100 counts as ready: mute, show the video, cancel the timeout and restart
        // the alive check.
        if (percent == 100f) {
            mMediaPlayer.setVolume(0);
            showVideoView();
            hideProgress();
            removeTimeoutMessage();
            removeCheckAliveMessage();
            sendCheckAliveMessage();
        } else {
            // Any lower percent shows progress again; the timeout is only armed if none is
            // pending, so repeated buffering events cannot push the 10 s deadline back.
            showProgress();
            sendTimeoutMessage();
        }
    }

    public void onError() {
        Log.d("2", "onError");
        // The message depends on whether the network is up; the player is then torn down, and
        // tapping the overlay retries.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showError(getContext().getString(R.string.error_no_connection));
        } else {
            showError(getContext().getString(R.string.error_stream_failed));
        }
        removeTimeoutMessage();
        release();
    }

    public void onTimeOut() {
        Log.d("2", "onTimeOut");
        // Tears down the player and shows the timeout error; tapping the overlay retries.
        release();
        removeTimeoutMessage();
        showError(getContext().getResources().getString(R.string.error_connection_timeout));
    }

    //==============================[CHANGE SIZE]==================================================//
    public void updateSize() {
        // Acts only with a live player and an MJPEG camera.
        if (mMediaPlayer == null || !mCamera.getCameraType().equalsIgnoreCase("MJPEG"))
            return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mMediaPlayer.getVLCVout().setWindowSize(width, height);
        // Scale is height over width of this view; for example, 1080×810 gives 0.75.
        float ar = ((float) height) / ((float) width);
        mMediaPlayer.setScale(ar);
    }

    //==============================[CHANGE LAYOUT]================================================//
    public void showProgress() {
        mProgressBar.setVisibility(VISIBLE);
        // Progress and the message overlay are never shown together.
        mMessageLayout.setVisibility(GONE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(GONE);
    }

    public void showError(String errorMessage) {
        hideProgress();
        mTvError.setText(errorMessage);
        mTvError.setVisibility(VISIBLE);
        // The whole message layout becomes visible, and its click listener makes it the retry
        // control.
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

    //==============================[TIMEOUT HANDLE]===============================================//
    private void sendTimeoutMessage() {
        // The pending check is what keeps the deadline fixed from the first arm.
        if (!mHandler.hasMessages(MESSAGE_TIMEOUT)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, TIMEOUT);
        }
    }

    private void removeTimeoutMessage() {
        if (mHandler.hasMessages(MESSAGE_TIMEOUT)) {
            mHandler.removeMessages(MESSAGE_TIMEOUT);
        }
    }

    private void sendCheckAliveMessage() {
        // Callers remove any pending check first, so at most one is queued.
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

    //==============================[ON DETACHED FROM WINDOWS]=====================================//
    @Override
    protected void onDetachedFromWindow() {
        // Cancels both timers so no timeout or restart fires after the view leaves its window; the
        // player itself is not released here.
        removeAllMessages();
        super.onDetachedFromWindow();
    }

    /**
     * Static with a weak reference, so messages for a collected view are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MjpegScaleCameraVideoView> mCameraVideoView;

        private MyHandler(MjpegScaleCameraVideoView cameraVideoView) {
            mCameraVideoView = new WeakReference<>(cameraVideoView);
        }

        @Override
        public void handleMessage(Message msg) {
            MjpegScaleCameraVideoView cameraVideoView = mCameraVideoView.get();
            if (cameraVideoView != null) {
                if (msg.what == MESSAGE_TIMEOUT) {
                    cameraVideoView.onTimeOut();
                } else if (msg.what == MESSAGE_CHECK_ALIVE) {
                    // A stalled stream is restarted from scratch through refresh(), which releases
                    // and recreates the player.
                    cameraVideoView.removeCheckAliveMessage();
                    cameraVideoView.refresh();
                }
            }
        }
    }

    //==============================[PLAYER LISTENER]================================================//
    private static class MyPlayerListener implements MediaPlayer.EventListener {
        /**
         * A weak reference lets the view be collected while a player still holds this listener.
         */
        private WeakReference<MjpegScaleCameraVideoView> mOwner;

        public MyPlayerListener(MjpegScaleCameraVideoView owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            MjpegScaleCameraVideoView player = mOwner.get();
            // playback is progressing, postpone the alive check
            if (player != null && event.type == MediaPlayer.Event.PositionChanged) {
                player.removeCheckAliveMessage();
                player.sendCheckAliveMessage();
            }

            // Only Opening, Buffering and EncounteredError reach the view; every other event type
            // is ignored here.
            if (player != null) {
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
                    default:
                        break;
                }
            }
        }
    }
}
