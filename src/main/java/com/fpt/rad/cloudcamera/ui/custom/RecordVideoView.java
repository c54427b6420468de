/*
 * Plays a recorded video through LibVLC on an embedded SurfaceView and shows progress, error and
 * replay overlays on top of it. stream() stores the record, tears down any previous player with
 * release(), creates one RecordControllerView on first use and builds a new LibVLC player. The
 * media is set and started only in onSurfacesCreated, after the video surfaces attach. Player
 * events arrive through MyPlayerListener, and a ten-second timeout message is armed on Opening and
 * cancelled on Vout or error. mCurrentPosition carries the playback time across pauses, rebuilds
 * and errors, and onVout seeks back to it.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;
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

public class RecordVideoView extends FrameLayout implements IVLCVout.Callback, RecordControllerView.MediaPlayerControl {

    /**
     * The message code TimeoutHandler reacts to; TIMEOUT is its delay in milliseconds.
     */
    private static final int MESSAGE_TIMEOUT = 1;
    private static final int TIMEOUT = 10000;
    private TimeoutHandler mHandler;

    private View mVideoViewLayout;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private RecordControllerView mController;
    private ProgressWheel mProgressBar;
    private View mMessageLayout;
    private TextView mTvError;
    private ImageButton mBtnShowOption;

    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    private RecordVideo mRecordVideo;

    private Callback mCallback;

    /**
     * Remembered so that each rebuilt player gets the chosen rate again in onSurfacesCreated.
     */
    private float mSpeed = 1.0f;
    /**
     * Playback time in milliseconds to restore after the next Vout event or start(). It is written
     * by pause, seeks, end-of-stream and errors, and reset to 0 when a different record is
     * streamed.
     */
    private int mCurrentPosition = 0;
    private boolean mIsKeepRatio = true;
    /**
     * Height divided by width; 0.5625 gives a 16:9 box.
     */
    private float mRatio = 0.5625f;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set when playback reaches the end and cleared when new surfaces are created; while set,
     * start() rebuilds the player instead of resuming it.
     */
    private boolean mIsEndReach = false;
    private boolean mIsFullScreen;

    public RecordVideoView(Context context) {
        super(context);
        init();
    }

    public RecordVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a kept ratio the height ignores the parent's height spec. For example, a width of
        // 1080 gives (int)(1080 * 0.5625) = 607, and both dimensions are forced to EXACTLY.
        if (mIsKeepRatio) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mRatio);
            // adjust size based on aspect ratio
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    /**
     * Only stored; takes effect on the next measure pass, since no layout is requested here.
     */
    public void setKeepRatio(boolean isKeepRatio) {
        mIsKeepRatio = isKeepRatio;
    }

    public float getPlayerSpeed() {
        return mSpeed;
    }

    /**
     * Needs a built player, otherwise mMediaPlayer is null and this throws. After changing the
     * rate it seeks to the current time.
     */
    public void setPlayerSpeed(float speed) {
        mSpeed = speed;
        mMediaPlayer.setRate(speed);
        mMediaPlayer.setTime(mMediaPlayer.getTime());
    }

    private void init() {
        mHandler = new TimeoutHandler(this);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates into this view itself, so every findViewById below searches the inflated
        // layout.
        inflater.inflate(R.layout.layout_record_videoview, this, true);
        mVideoViewLayout = findViewById(R.id.video_view_layout);
        mSurfaceView = findViewById(R.id.surfaceView);
        mBtnShowOption = findViewById(R.id.btn_show_option);
        mProgressBar = findViewById(R.id.progress_bar);
        mMessageLayout = findViewById(R.id.record_message_layout);
        mTvError = findViewById(R.id.tv_record_error);
        mBtnShowOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });
        mBtnShowOption.setVisibility(View.GONE);
        // Tapping the error or replay overlay streams the same record again. The background
        // returns to black, since showReplay makes it transparent.
        mMessageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
                mMessageLayout.setBackgroundColor(Color.BLACK);
            }
        });

        config();
    }

    private void config() {

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The double-tap check runs only on ACTION_DOWN, and full screen toggles only when
                // a callback is set. The controller is shown for every touch event, and returning
                // false leaves the event unconsumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (DoubleClickHelper.isDoubleClick()) {
                        //Check if it is double click and call callback
                        if (mCallback != null) {
                            mIsFullScreen = !mIsFullScreen;
                            mCallback.onToggleFullScreen(mIsFullScreen);
                        }
                    }
                }
                //check if controller is not null, show it
                if(mController != null){
                    mController.show();
                }
                return false;
            }
        });
    }


    private void showOptions() {
        mCallback.showOptions();
    }

    /**
     * Re-streams the current record. If none was ever set, mRecordVideo is null and the callback
     * is asked for a new one.
     */
    public void refresh() {
        stream(mRecordVideo);
    }

    public void stream(RecordVideo video) {
        // A null record is handed to the callback, which must already be set or this throws.
        if (video == null) {
            mCallback.requestForNewRecord();
        } else {
            if (mRecordVideo == null) {
                mCurrentPosition = 0;
            } else {
                // The saved position is kept only when the same file-store id is streamed again,
                // so a refresh resumes where it stopped.
                if (mRecordVideo != null && mRecordVideo.getIdFileStore() != video.getIdFileStore()) {
                    mCurrentPosition = 0;
                }
            }
            mRecordVideo = video;
            release();

            // The controller is created once, bound to this view as its MediaPlayerControl, and
            // reused across later streams.
            if (mController == null) {
                mController = new RecordControllerView(getContext());
                mController.setMediaPlayer(this);
                mController.setAnchorView(this);
            }
            try {
                createPlayer(mRecordVideo.getLinkIOS());
            } catch (Exception e) {
                LogUtils.show(e.getMessage());
                showError(getContext().getString(R.string.error_stream_failed));
            }
        }
    }


    /**
     * Builds the LibVLC instance and player and attaches the surface, but loads no media.
     * onSurfacesCreated later picks the media from the record's getLinkIOS(). Any exception is
     * only logged, so the view can be left without a player.
     */
    private void createPlayer(String media) {
        try {
            // Create a new media player
            ArrayList<String> options = new ArrayList<>();
            options.add("-vvv");
            options.add("--http-reconnect");
            options.add("--network-caching=1500");
            options.add("--aout=opensles");
            options.add("--file-caching=1500");
            options.add("--live-caching=1500");
            options.add("--avcodec-hw=vaapi");

            options.add("--avcodec-fast");
            options.add("--avcodec-skiploopfilter=4");
            options.add("--avcodec-dr");

            options.add("--rtsp-tcp");

            // The option list is fixed at construction; changing it requires a new LibVLC
            // instance.
            mLibVLC = new LibVLC(getContext(), options);
            mMediaPlayer = new MediaPlayer(mLibVLC);
            mMediaPlayer.setEventListener(mPlayerListener);

            // Set up video output
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            // release() cleared the holder, so the new player's video size reaches the surface
            mSurfaceHolder = mSurfaceView.getHolder();
            vout.setVideoView(mSurfaceView);
            // The initial window size is the current measured size; updateSize overwrites it on
            // every layout pass.
            vout.setWindowSize(getMeasuredWidth(), getMeasuredHeight());
            vout.addCallback(this);
            vout.attachViews();
        } catch (Exception e) {
            LogUtils.show("Error creating player: " + e.getMessage());
        }
    }

    /**
     * Release resources.
     */
    public void release() {
        // Only runs when a player exists. mMediaPlayer is not nulled, so the getters below also
        // test mLibVLC to tell a released player from a live one.
        if (mLibVLC != null) {
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            vout.removeCallback(this);
            vout.detachViews();
            mSurfaceHolder = null;
            mMediaPlayer.setEventListener(null);
            mMediaPlayer.release();
            mLibVLC.release();
            mLibVLC = null;
            mVideoWidth = 0;
            mVideoHeight = 0;
        }
    }

    /**
     * Fits the video inside the screen, keeping its aspect ratio, and fixes the surface buffer at
     * the video's own size. It does nothing when the size is degenerate or the holder was cleared
     * by release().
     */
    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        if (mVideoWidth * mVideoHeight <= 1 || mSurfaceHolder == null || mSurfaceView == null)
            return;

        // get screen size
        int w = DisplayUtils.getScreenWidth(getContext());
        int h = DisplayUtils.getScreenHeight(getContext());

        // swap the values so they match the current orientation
        boolean isPortrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
        // Screen dimensions are swapped when they disagree with the reported orientation. For
        // example, 1080x1920 while in landscape becomes 1920x1080.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        // Whichever side overflows is shrunk. For example, a 640x480 video (ratio 1.333) on a
        // 1920x1080 screen (ratio 1.777) keeps the height and gets w = (int)(1080 * 1.333) = 1440.
        if (screenAR < videoAR) {
            h = (int) (w / videoAR);
        } else {
            w = (int) (h * videoAR);
        }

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
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateSize();
    }

    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height,
                            int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

        // Reports with a zero dimension are ignored, so a stale size is never pushed to the
        // surface.
        if (width * height != 0) {
            mVideoWidth = width;
            mVideoHeight = height;
            setSize(mVideoWidth, mVideoHeight);
        }
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
        mIsEndReach = false;
        // Each time the surfaces are created, the media is built from the record's getLinkIOS()
        // and played from the start. onVout later seeks to the saved position.
        final Media media = new Media(mLibVLC, Uri.parse(mRecordVideo.getLinkIOS()));


        // Enable hardware decoding for this media
        media.addOption(":network-caching=500");
        media.setHWDecoderEnabled(true, true);

        // Associate the media to the player
        mMediaPlayer.setMedia(media);
        // The player keeps its own reference to the media
        media.release();
        // The player is rebuilt on every stream, so the chosen speed is reapplied here.
        mMediaPlayer.setRate(mSpeed);

        mMediaPlayer.play();
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }


    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);

    /**
     * Re-arms the timeout on each Opening event, so a stream that never reaches Vout ends in
     * onTimeOut.
     */
    public void onOpening() {
        removeTimeoutMessage();
        sendTimeoutMessage();

        showProgress();
    }

    public void onVout() {
        // Cancel the pending time out message
        removeTimeoutMessage();

        // Restores the position saved before the rebuild, or 0 for a new record.
        mMediaPlayer.setTime(mCurrentPosition);
        Log.d("@", "VOut position: " + mCurrentPosition);
    }

    public void onBuffering(float buffering) {
        // show/hide buffering message depending on state
        Log.d("@", "buffering: " + buffering);
        // Only a report of exactly 100 reveals the video; any lower value shows the spinner again.
        if (buffering == 100) {
            hideProgress();
            showVideoView();
        } else {
            showProgress();
        }
    }

    public void onEndReached() {
        Log.d("@", "onEndReached");
        // Check the network connection before stream again
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            mCurrentPosition = 0;
            showReplay();
        } else {
            // Save current position
            // Send error message
            mCurrentPosition = (int) mMediaPlayer.getTime();
            onError();
        }
        mIsEndReach = true;
    }

    public void onError() {
        Log.d("@", "onError");
        // Cancels the timeout so a later onTimeOut does not replace this error message.
        removeTimeoutMessage();

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showError(getContext().getString(R.string.error_no_connection));
        } else {
            showError(getContext().getString(R.string.error_stream_failed));
        }
    }

    public void onTimeOut() {
        Log.d("@", "onTimeOut");
        showError(getContext().getResources().getString(R.string.error_connection_timeout));
        // After a timeout, the next attempt starts from the beginning.
        mCurrentPosition = 0;
    }

    /**
     * Runs on every layout pass and only tells VLC the window size. In the normal view that is
     * screen width by width * mRatio; in full screen it is the whole screen.
     */
    public void updateSize() {
        if (mMediaPlayer != null) {

            if (!mIsFullScreen) {
                int width = DisplayUtils.getScreenWidth(getContext());
                int height = (int) (width * mRatio);
                Log.d("2", "wi/he: " + width + "/" + height);
                mMediaPlayer.getVLCVout().setWindowSize(width, height);
            } else {
                int height = DisplayUtils.getScreenHeight(getContext());
                int width = DisplayUtils.getScreenWidth(getContext());

                mMediaPlayer.getVLCVout().setWindowSize(width, height);

            }
        }
    }


    @Override
    public void start() {

        // A missing player, or one that reached the end, is rebuilt from the record's
        // getLinkAndroid(). Otherwise playback resumes and seeks to the saved position.
        if (mLibVLC == null || mIsEndReach) {
            // The player that reached the end is released before the new one is built.
            release();
            createPlayer(mRecordVideo.getLinkAndroid());
        } else {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.play();
            }
            mMediaPlayer.setTime(mCurrentPosition);
        }
    }


    @Override
    public void pause() {
        if (mLibVLC != null && mMediaPlayer != null) {
            mCurrentPosition = (int) mMediaPlayer.getTime();
            mMediaPlayer.pause();
            Log.d("@", "onPause:" + mCurrentPosition);
        }
    }

    @Override
    public void fastRewind() {
        // Jumps back 30 seconds, clamped at 0. For example, 12000 ms gives -18000, which becomes
        // 0.
        long pos = mMediaPlayer.getTime() - 30000;
        if (pos < 0) pos = 0;
        mCurrentPosition = (int) pos;
        mMediaPlayer.setTime(pos);

    }

    @Override
    public void fastForward() {
        long pos = mMediaPlayer.getTime() + 30000;
        // A jump past the end is dropped, not clamped. For example, at 80000 of 100000 ms, 110000
        // exceeds the length and nothing happens.
        if (pos <= mMediaPlayer.getLength()) {
            mCurrentPosition = (int) pos;
            mMediaPlayer.setTime(pos);
        }
    }

    @Override
    public int getDuration() {
        // Returns 0 while no live player exists. The same three-part guard appears in the getters
        // below.
        return mMediaPlayer != null && mMediaPlayer.getVLCVout() != null
                && mLibVLC != null ? (int) mMediaPlayer.getLength() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer != null && mMediaPlayer.getVLCVout() != null
                && mLibVLC != null ? (int) mMediaPlayer.getTime() : 0;

    }

    @Override
    public void seekTo(int pos) {
        if (mMediaPlayer != null && mMediaPlayer.getVLCVout() != null
                && mLibVLC != null) {
            mCurrentPosition = pos;
            mMediaPlayer.setTime(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.getVLCVout() != null && mLibVLC != null ? mMediaPlayer.isPlaying() : false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    @Override
    public void toggleFullScreen() {
        // Same toggle as the double tap; nothing changes without a callback.
        if (mCallback != null) {
            mIsFullScreen = !mIsFullScreen;
            mCallback.onToggleFullScreen(mIsFullScreen);
        }
    }


    /**
     * Holds the view weakly so a queued delayed timeout does not keep a detached view alive. A
     * cleared reference drops the message.
     */
    private static class TimeoutHandler extends Handler {
        private final WeakReference<RecordVideoView> mRecordVideoView;

        private TimeoutHandler(RecordVideoView recordVideoView) {
            mRecordVideoView = new WeakReference<>(recordVideoView);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordVideoView recordVideoView = mRecordVideoView.get();
            if (recordVideoView != null) {
                switch (msg.what) {
                    case MESSAGE_TIMEOUT:
                        recordVideoView.onTimeOut();
                        break;
                }
            }
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Sets the flag without notifying the callback, so updateSize uses the matching window size.
     */
    public void setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
    }


    public void doOnPause() {
        pause();
    }


    @Override
    public void onShowController(boolean show) {
        // Keeps the options button visible only while the controller is shown.
        mBtnShowOption.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mMessageLayout.setVisibility(View.GONE);
    }

    public void showReplay() {
        mTvError.setVisibility(View.GONE);
        mMessageLayout.setVisibility(View.VISIBLE);
        // A transparent background leaves the last video frame visible behind the overlay; the
        // error text is hidden.
        mMessageLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void showError(String errorMessage) {
        hideProgress();
        mTvError.setText(errorMessage);
        mTvError.setVisibility(View.VISIBLE);
        mMessageLayout.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        mMessageLayout.setVisibility(View.GONE);
    }

    /**
     * Re-streams when the player is not playing; needs a player to exist, otherwise mMediaPlayer
     * is null.
     */
    public void resume() {
        if (!mMediaPlayer.isPlaying())
            stream(mRecordVideo);
    }

    private void showVideoView() {
        mVideoViewLayout.setVisibility(View.VISIBLE);
        hideError();
        hideProgress();
    }

    public interface Callback {
        void requestForNewRecord();

        void onToggleFullScreen(boolean isFullScreen);

        void showOptions();
    }

    /**
     * Clears any earlier timeout first, so at most one is pending.
     */
    private void sendTimeoutMessage() {
        removeTimeoutMessage();
        mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, TIMEOUT);
    }

    private void removeTimeoutMessage() {
        mHandler.removeMessages(MESSAGE_TIMEOUT);
    }

    /**
     * Holds the view weakly and forwards five player event types to it; other events and events
     * after the view is collected are ignored.
     */
    private static class MyPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<RecordVideoView> mOwner;

        public MyPlayerListener(RecordVideoView owner) {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {

            RecordVideoView player = mOwner.get();
            if (player != null) {
                switch (event.type) {
                    case MediaPlayer.Event.Opening:
                        // Player opening
                        player.onOpening();
                        break;
                    case MediaPlayer.Event.Buffering:
                        // Buffering
                        player.onBuffering(event.getBuffering());
                        break;
                    case MediaPlayer.Event.EndReached:
                        // Playing finished
                        player.onEndReached();
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        // Error when playing
                        player.onError();
                        break;
                    case MediaPlayer.Event.Vout:
                        // Surface view loaded
                        player.onVout();
                        break;
                }
            }
        }
    }
}
