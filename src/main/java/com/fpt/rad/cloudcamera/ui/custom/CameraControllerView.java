/*
 * Overlay of camera controls and details that attaches itself to an anchor ViewGroup at the bottom
 * and hides again after a timeout. setAnchorView inflates the layout and wires the favorite,
 * monitor, fullscreen, resolution and capture buttons. Each click is forwarded to a
 * MediaPlayerControl and then restarts the hide timer. Since updateDetail reads the inflated text
 * views and mCamera, setAnchorView has to run before setCamera, and setCamera before show. Hiding
 * is driven by a delayed FADE_OUT message on a handler that holds the view only weakly.
 */
package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Camera;

import java.lang.ref.WeakReference;

public class CameraControllerView extends FrameLayout {
    private static final String TAG = "VideoControllerView";

    private MediaPlayerControl mPlayer;
    private Context mContext;
    private ViewGroup mAnchor;
    private View mRoot;

    private View mCameraActionLayout;
    private TextView mCameraNameText;
    private TextView mLocationNameText;
    private ImageButton mAddToFavoriteButton;
    private ImageButton mAddToMonitorButton;
    private ImageButton mFullscreenButton;
    private ImageButton mResolutionButton;
    private boolean mShowing;
    private boolean mDragging;
    /**
     * Auto-hide delay in milliseconds used by show() and by every touch or click.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private Camera mCamera;

    /**
     * Handles only FADE_OUT, and other message codes are ignored.
     */
    private Handler mHandler = new MessageHandler(this);

    private static class MessageHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep the view alive.
         */
        private final WeakReference<CameraControllerView> mView;

        MessageHandler(CameraControllerView view) {
            mView = new WeakReference<CameraControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraControllerView view = mView.get();
            // Without a player, FADE_OUT does nothing and the overlay stays visible.
            if (view == null || view.mPlayer == null) {
                return;
            }
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With the XML constructor mRoot stays null, so onFinishInflate skips wiring, and the controls
     * exist only once setAnchorView inflates them.
     */
    public CameraControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = null;
        mContext = context;
    }

    public CameraControllerView(Context context, boolean useFastForward) {
        super(context);
        mContext = context;
    }

    public CameraControllerView(Context context) {
        this(context, true);
    }

    @Override
    public void onFinishInflate() {
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    public void setCamera(Camera camera) {
        this.mCamera = camera;
        updateDetail();
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updateFullScreen();
    }

    public void showResolutionButton() {
        mResolutionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Any earlier children are dropped and a fresh layout is inflated. The anchor set here is
     * where show() attaches this view.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    protected View makeControllerView() {
        // Inflated with no parent, and setAnchorView supplies the MATCH_PARENT layout params when
        // adding it.
        mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.camera_media_controller, null);

        initControllerView(mRoot);

        return mRoot;
    }

    /**
     * Each lookup is null-checked, so the layout may leave out any of these buttons. The capture
     * button is wired but not kept in a field.
     */
    private void initControllerView(View v) {
        mCameraActionLayout = v.findViewById(R.id.camera_action_layout);
        mCameraNameText = v.findViewById(R.id.tv_camera_name);
        mLocationNameText = v.findViewById(R.id.tv_location_name);

        mAddToFavoriteButton = v.findViewById(R.id.btn_add_favorite);
        if (mAddToFavoriteButton != null) {
            mAddToFavoriteButton.requestFocus();
            mAddToFavoriteButton.setOnClickListener(mAddToFavoriteListener);
        }

        mAddToMonitorButton = v.findViewById(R.id.btn_add_monitor);
        if (mAddToMonitorButton != null) {
            mAddToMonitorButton.requestFocus();
            mAddToMonitorButton.setOnClickListener(mAddToMonitorListener);
        }

        mFullscreenButton = v.findViewById(R.id.btn_toggle_fullscreen);
        if (mFullscreenButton != null) {
            mFullscreenButton.requestFocus();
            mFullscreenButton.setOnClickListener(mFullscreenListener);
        }

        mResolutionButton = v.findViewById(R.id.btn_show_resolution);
        if (mResolutionButton != null) {
            mResolutionButton.requestFocus();
            mResolutionButton.setOnClickListener(mSettingsListener);
        }

        ImageButton captureButton = v.findViewById(R.id.btn_capture);
        if (captureButton != null) {
            captureButton.setOnClickListener(mCaptureListener);
        }
    }

    public void show() {
        show(sDefaultTimeout);
    }

    private void disableUnsupportedButtons() {
        if (mPlayer == null) {
            return;
        }
    }

    public void show(int timeout) {
        // mShowing keeps the view from being added to the anchor twice while it is already shown.
        if (!mShowing && mAnchor != null) {
            disableUnsupportedButtons();

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            mAnchor.addView(this, tlp);
            mShowing = true;
        }
        // Details and the fullscreen icon refresh on every call, even when the overlay is already
        // showing.
        updateDetail();
        updateFullScreen();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            // Clearing the pending fade first restarts the countdown. For example, show at 0 ms
            // and again at 2000 ms hides it at 5000 ms. With a timeout of 0 no new fade is
            // scheduled, and any fade already pending stays in place.
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {
        if (mAnchor == null) {
            return;
        }

        // If removal throws IllegalArgumentException, it is logged and the view still counts as
        // hidden, so the next show() adds it again.
        try {
            mAnchor.removeView(this);
            mHandler.removeMessages(SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        mShowing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch restarts the hide timer and is consumed. Trackball events below do the same
        // but return false, so the event is not consumed.
        show(sDefaultTimeout);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    public interface MediaPlayerControl {
        void toggleFavorite();

        void toggleMonitor();

        void capture();

        void toggleFullScreen();

        void showSettings();

        boolean isFullScreen();

        boolean isPlaying();
    }

    /**
     * Needs mCamera set and the layout inflated. The action layout is shown only in full screen,
     * and without a player its visibility is left unchanged.
     */
    public void updateDetail() {
        mCameraNameText.setText(mCamera.getCameraName());
        mLocationNameText.setText(mCamera.getLocationName());
        mAddToFavoriteButton.setImageResource(mCamera.isFavorite() ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite_unselected);
        mAddToMonitorButton.setImageResource(mCamera.isMonitor() ? R.drawable.ic_monitor_selected : R.drawable.ic_monitor_unselected);
        if (mPlayer != null) {
            mCameraActionLayout.setVisibility(mPlayer.isFullScreen() ? View.VISIBLE : View.GONE);
        }
    }

    private void doToggleFavorite() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.toggleFavorite();
    }

    private void doToggleMonitor() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.toggleMonitor();
    }

    private void capture() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.capture();
    }

    public void updateFullScreen() {
        // Returns early before inflation or without a player. If setMediaPlayer runs first, the
        // icon is set on the next show().
        if (mRoot == null || mFullscreenButton == null || mPlayer == null) {
            return;
        }

        if (mPlayer.isFullScreen()) {
            mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_off);
        } else {
            mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_on);
        }
    }

    /**
     * Each listener performs its action and then calls show(), so the overlay stays up for another
     * full timeout.
     */
    private View.OnClickListener mFullscreenListener = new View.OnClickListener() {
        public void onClick(View v) {
            doToggleFullscreen();
            show(sDefaultTimeout);
        }
    };

    private View.OnClickListener mSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSettings();
            show(sDefaultTimeout);
        }
    };

    private View.OnClickListener mAddToFavoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doToggleFavorite();
            show(sDefaultTimeout);
        }
    };

    private View.OnClickListener mCaptureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            capture();
            show(sDefaultTimeout);
        }
    };

    private View.OnClickListener mAddToMonitorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doToggleMonitor();
            show(sDefaultTimeout);
        }
    };

    private void doToggleFullscreen() {
        if (mPlayer != null) {
            mPlayer.toggleFullScreen();
            // Reads isFullScreen right after the toggle, so the action layout and icons follow the
            // player's new state.
            updateDetail();
        }
    }

    private void showSettings() {
        mPlayer.showSettings();
    }
}
