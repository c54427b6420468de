/*
 * Streams a camera's live link in an ExoPlayer view and holds the frame at a fixed height-to-width
 * ratio, with a progress wheel and an error panel that retries when tapped. setCamera runs config,
 * which sets the user agent, data source factory and touch handling that the player build relies
 * on, so it must run before stream or refresh. initializePlayer builds the player, the track
 * selector and the TrackSelectionHelper together, and releasePlayer drops all three together, so a
 * null helper means there is no player. Player state callbacks drive the UI and arm a 20-second
 * timeout on a weakly referenced Handler. A timeout or player error saves the resume position and
 * releases the player, and a tap on the panel rebuilds it.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.ResolutionInfo;
import com.fpt.rad.cloudcamera.data.model.TrackOverride;
import com.fpt.rad.cloudcamera.listener.LiveActivityCallback;
import com.fpt.rad.cloudcamera.util.DoubleClickHelper;
import com.fpt.rad.cloudcamera.util.LogUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TranscodeCameraVideoView extends FrameLayout implements ExoPlayer.EventListener, CameraControllerView.MediaPlayerControl {

    /**
     * Static, so every instance and every player built here feeds and reads one bandwidth estimate
     * for adaptive selection and for metered data sources.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Milliseconds a player may sit in BUFFERING or IDLE before onTimeOut fires.
     */
    private static final int TIMEOUT = 20000;
    private static final int CHECK_ALIVE_TIME = 5000;
    private boolean mIsKeepRatio = true;
    /**
     * Height divided by width: at the default 9/16 a 1080-pixel-wide view is measured 607 pixels
     * tall (1080 × 0.5625 = 607.5, truncated).
     */
    private float mRatio = 9f / 16;
    /**
     * Last non-zero index within a track group seen by onTracksChanged, later handed to
     * getResolutions as the current choice.
     */
    private int selectedTrackIndex;
    private View mMessageLayout;
    private boolean mIsFullScreen;
    private Camera mCamera;
    private CameraControllerView mController;
    private MyHandler mHandler;
    private LiveActivityCallback mCallback;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    private ArrayList<ResolutionInfo> mResolutionInfos;
    /**
     * Carries play-when-ready from a released player to the next one, and is reset to true by
     * config.
     */
    private boolean shouldAutoPlay;
    /**
     * C.INDEX_UNSET means no saved position, so the next player starts from the default position.
     */
    private int resumeWindow;
    private long resumePosition;
    private SimpleExoPlayerView simpleExoPlayerView;
    private ProgressWheel mProgressBar;
    private TextView mTvError;
    protected String userAgent;
    private static final int MESSAGE_TIMEOUT = 1;
    private static final int MESSAGE_CHECK_ALIVE = 2;

    public TranscodeCameraVideoView(Context context) {
        super(context);
        init();
    }

    public TranscodeCameraVideoView(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranscodeCameraVideoView(Context context,
                                 AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes only the size of the width spec, whatever its mode, and forces both dimensions to
        // EXACTLY so children fill the ratio box.
        if (mIsKeepRatio) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mRatio);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        // Re-measures so the new ratio applies at once. setKeepRatio does not request layout, so
        // it waits for the next pass.
        requestLayout();
    }

    public void setKeepRatio(boolean isKeepRatio) {
        mIsKeepRatio = isKeepRatio;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
        // config also clears any saved resume position and restores autoplay, so a camera set here
        // starts fresh.
        config();

        if (mController != null) {
            mController.setCamera(mCamera);
        }
    }

    public void setResolutionsNames(ArrayList<ResolutionInfo> resolutionInfos) {
        mResolutionInfos = resolutionInfos;
        // Without a player (before initializePlayer or after releasePlayer) the names are applied
        // once a new player is READY.
        if (trackSelectionHelper != null) {
            trackSelectionHelper.updatePlayTrack(trackSelector.getCurrentMappedTrackInfo(), getRenderIndex(), mResolutionInfos);
        }

        if (mController != null) {
            // Shown even without a player. The names are kept and applied on the next READY state.
            mController.showResolutionButton();
        }
    }

    public void changeResolution(TrackOverride trackOverride) {
        // A choice made after the player was released is dropped with it.
        if (trackSelectionHelper != null) {
            trackSelectionHelper.changeResolution(trackSelector.getCurrentMappedTrackInfo(), getRenderIndex(), mResolutionInfos,
                    trackOverride);
        }
    }

    private void init() {
        mHandler = new MyHandler(this);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children sit directly inside this FrameLayout.
        layoutInflater.inflate(R.layout.layout_transcode_camera_videoview, this, true);
        simpleExoPlayerView = findViewById(R.id.video_view);
        mProgressBar = findViewById(R.id.progress_bar);
        mMessageLayout = findViewById(R.id.record_message_layout);
        mTvError = findViewById(R.id.tv_record_error);

        mMessageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh builds a player only when none exists, so a tap while one is alive does
                // nothing.
                refresh();
            }
        });
    }

    private void config() {
        shouldAutoPlay = true;
        clearResumePosition();
        // Read by buildHttpDataSourceFactory, so this must be set before any data source factory
        // is built.
        userAgent = Util.getUserAgent(getContext(), "CameraDetailActivity");
        mediaDataSourceFactory = buildDataSourceFactory(true);
        simpleExoPlayerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A double tap toggles full screen only when a callback exists, so mIsFullScreen
                // does not drift from the activity's state when no listener is attached.
                if (event.getAction() == MotionEvent.ACTION_DOWN && DoubleClickHelper.isDoubleClick()) {
                    if (mCallback != null) {
                        mIsFullScreen = !mIsFullScreen;
                        mCallback.onToggleFullScreen(mIsFullScreen);
                    }
                }

                if (mController != null) {
                    mController.show();
                }
                // Returning false lets SimpleExoPlayerView still receive and handle the touch.
                return false;
            }
        });
        // The controller is made once and reused. Later calls only give it the new camera.
        if (mController == null) {
            mController = new CameraControllerView(getContext());
            mController.setMediaPlayer(this);
            mController.setAnchorView(this);
        }
        mController.setCamera(mCamera);
    }

    public void stream(Camera camera) {
        mCamera = camera;
        // Drops any earlier player and its pending timeout so initializePlayer builds a fresh one
        // for the new camera link.
        releasePlayer();
        removeTimeoutMessage();

        // A camera that is not alive gets the error panel and no player at all.
        if (!mCamera.isAlive()) {
            showError(getResources().getString(R.string.error_stream_failed));
        } else {
            if (mController == null) {
                mController = new CameraControllerView(getContext());
                mController.setMediaPlayer(this);
                mController.setAnchorView(this);
            }
            mController.setCamera(mCamera);
            // Failures from building the player, such as the IllegalStateException
            // buildMediaSource throws for an unrecognised content type, are logged and shown as a
            // stream failure. Any timeout already queued is cancelled so it cannot overwrite the
            // message.
            try {
                initializePlayer();
            } catch (Exception e) {
                LogUtils.show(e.getMessage());
                removeTimeoutMessage();
                showError(getContext().getString(R.string.error_stream_failed));
            }
        }
    }

    public void refresh() {
        initializePlayer();
    }

    private void initializePlayer() {
        // Requires mCamera to be set. When it is not alive, any existing player is left running
        // and only the error panel appears.
        if (!mCamera.isAlive()) {
            showError(getResources().getString(R.string.error_stream_failed));
        } else {

            // An existing player is never touched, so repeated calls from lifecycle methods or
            // refresh are harmless while a player lives.
            boolean needNewPlayer = player == null;
            if (needNewPlayer) {
                DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getContext(), null, 0);
                TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
                // Selector and helper share one adaptive factory, and the helper later reads the
                // selector's mapped track info to list and switch resolutions.
                trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                trackSelectionHelper = new TrackSelectionHelper(getContext(), trackSelector, videoTrackSelectionFactory);
                player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
                player.addListener(this);

                simpleExoPlayerView.setPlayer(player);
                player.setPlayWhenReady(shouldAutoPlay);
            }
            if (needNewPlayer) {
                Uri uri = Uri.parse(mCamera.getLinkIOS());
                MediaSource mediaSource = buildMediaSource(uri, null);

                // Set by updateResumePosition after a timeout or error, and not cleared until
                // config runs again. Each rebuild seeks there before prepare and passes
                // resetPosition false so the seek is kept. Without a saved window it passes true
                // and starts at the default position.
                boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
                if (haveResumePosition) {
                    player.seekTo(resumeWindow, resumePosition);
                }
                player.prepare(mediaSource, !haveResumePosition, false);
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Saving play-when-ready before release lets the next player resume paused or playing
            // as before.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            // Nulling the selector and helper with the player is what the trackSelectionHelper
            // null checks elsewhere rely on.
            trackSelector = null;
            trackSelectionHelper = null;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        for (int i = 0; i < trackSelections.length; i++) {
            TrackSelection trackSelection = trackSelections.get(i);
            if (trackSelection != null) {
                // Index 0 is skipped, so the field keeps its previous non-zero value. When several
                // renderers report non-zero indexes, the last one in the array wins.
                if (trackSelections.get(i).getSelectedIndexInTrackGroup() != 0) {
                    selectedTrackIndex = trackSelections.get(i).getSelectedIndexInTrackGroup();
                }
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_READY) {
            // Resolution names that arrived before the player was ready are applied here.
            if (mResolutionInfos != null) {
                trackSelectionHelper.updatePlayTrack(trackSelector.getCurrentMappedTrackInfo(), getRenderIndex(), mResolutionInfos);
            }
            hideProgress();
            showVideoView();
            removeTimeoutMessage();
        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
            showProgress();
            // sendTimeoutMessage keeps only one pending timeout, so repeated buffering does not
            // push the deadline back. Buffering at 0 s and again at 5 s still times out at 20 s.
            sendTimeoutMessage();
        } else if (playbackState == ExoPlayer.STATE_IDLE) {
            showProgress();
            sendTimeoutMessage();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        removeTimeoutMessage();
        showError(getContext().getResources().getString(R.string.error_connection_timeout));
        // Must run before releasePlayer, which nulls the player that this reads.
        updateResumePosition();
        releasePlayer();
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    public void onTimeOut() {
        Log.d("@", "onTimeOut");
        showError(getContext().getResources().getString(R.string.error_connection_timeout));
        // Same order as onPlayerError: save the position from the live player, then release it.
        updateResumePosition();
        releasePlayer();
    }

    public void onStart() {
        // Above API M the player lives from onStart to onStop. At or below M it lives from
        // onResume to onPause.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer();
        }
    }

    public void onResume() {
        // On newer APIs this still rebuilds when the player was released meanwhile, for example
        // after a timeout.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initializePlayer();
        }
    }

    public void onPause() {
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer();
            removeTimeoutMessage();
        }
    }

    public void onStop() {
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
            removeTimeoutMessage();
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, not whether frames are actually being rendered.
        return player.getPlayWhenReady();
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    @Override
    public void toggleFullScreen() {
        mIsFullScreen = !mIsFullScreen;
        if (mCallback != null) {
            mCallback.onToggleFullScreen(mIsFullScreen);
        }
    }

    @Override
    public void showSettings() {
        // Acts only with both a listener and a live player, and only once tracks have been mapped.
        if (mCallback != null && trackSelectionHelper != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                int renderIndex = -1;
                for (int i = 0; i < mappedTrackInfo.length; i++) {
                    TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
                    if (trackGroupArray.length != 0) {
                        // Keeps the last renderer of video type that has track groups. renderIndex
                        // stays -1 when there is none.
                        switch (player.getRendererType(i)) {
                            case C.TRACK_TYPE_AUDIO:
                                break;
                            case C.TRACK_TYPE_VIDEO:
                                renderIndex = i;
                                break;
                            default:
                                break;
                        }
                    }
                }
                ArrayList<TrackOverride> trackOverrides = trackSelectionHelper.getResolutions(getContext(),
                        trackSelector.getCurrentMappedTrackInfo(),
                        renderIndex,
                        selectedTrackIndex,
                        mResolutionInfos
                );
                mCallback.onShowResolutions(trackOverrides);
            }
        }
    }

    /**
     * Returns -1 when there is no player, no mapped track info yet, or no video renderer with
     * tracks.
     */
    private int getRenderIndex() {
        if (trackSelectionHelper != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                int renderIndex = -1;
                for (int i = 0; i < mappedTrackInfo.length; i++) {
                    TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
                    if (trackGroupArray.length != 0) {
                        switch (player.getRendererType(i)) {
                            case C.TRACK_TYPE_AUDIO:
                                break;
                            case C.TRACK_TYPE_VIDEO:
                                renderIndex = i;
                                break;
                            default:
                                break;
                        }
                    }
                }
                return renderIndex;
            }
        }
        return -1;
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

    public void setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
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

    private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        // A negative position is clamped to 0. A non-seekable window stores C.TIME_UNSET, which
        // seekTo treats as the window's default position.
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // The type comes from the URI's extension unless an override extension is given, for
        // example "m3u8" becomes ".m3u8" and is read as HLS. initializePlayer always passes null.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                // DASH and SmoothStreaming manifests load through a factory with no bandwidth
                // meter, while their chunks go through the metered mediaDataSourceFactory.
                return new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), null, null);
            case C.TYPE_SS:
                return new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), null, null);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, mediaDataSourceFactory, null, null);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        null, null);
            default: {
                // Reaches stream's catch block, which shows a stream failure.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // true selects the shared meter and false passes null, so those transfers do not update
        // the estimate.
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Returns a {@link DataSource.Factory}.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves file, asset and content URIs itself and hands network
        // URIs to the HTTP factory built below.
        return new DefaultDataSourceFactory(getContext(), bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Uses userAgent, so config must have run first.
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The error panel and the spinner are shown one at a time.
        mMessageLayout.setVisibility(View.GONE);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void showError(String errorMessage) {
        hideProgress();
        mTvError.setText(errorMessage);
        mTvError.setVisibility(View.VISIBLE);
        // The video view keeps its visibility, so the panel is drawn over the last frame.
        mMessageLayout.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        mMessageLayout.setVisibility(View.GONE);
    }

    private void showVideoView() {
        simpleExoPlayerView.setVisibility(View.VISIBLE);
        hideProgress();
        hideError();
    }

    private void sendTimeoutMessage() {
        // The guard keeps at most one timeout queued.
        if (!mHandler.hasMessages(MESSAGE_TIMEOUT)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, TIMEOUT);
        }
    }

    private void removeTimeoutMessage() {
        if (mHandler.hasMessages(MESSAGE_TIMEOUT)) {
            mHandler.removeMessages(MESSAGE_TIMEOUT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending timeout from firing on a view that has left the window.
        removeTimeoutMessage();
        super.onDetachedFromWindow();
    }

    /**
     * The handler holds the view through a WeakReference, so a queued message does not keep a
     * discarded view alive. Messages for a collected view are dropped. It uses the Looper of the
     * thread that constructs the view.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<TranscodeCameraVideoView> mCameraVideoView;

        private MyHandler(TranscodeCameraVideoView transcodeCameraVideoView) {
            mCameraVideoView = new WeakReference<>(transcodeCameraVideoView);
        }

        @Override
        public void handleMessage(Message msg) {
            TranscodeCameraVideoView cameraVideoView = mCameraVideoView.get();
            if (cameraVideoView != null) {
                if (msg.what == MESSAGE_TIMEOUT) {
                    cameraVideoView.onTimeOut();
                } else if (msg.what == MESSAGE_CHECK_ALIVE) {
                    // MESSAGE_CHECK_ALIVE goes through refresh, which is a no-op while a player
                    // exists.
                    cameraVideoView.refresh();
                }
            }
        }
    }

}
