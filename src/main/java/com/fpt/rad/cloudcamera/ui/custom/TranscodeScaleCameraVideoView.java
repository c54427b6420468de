package com.fpt.rad.cloudcamera.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.Camera;

/**
 * Monitor cell for an H264 camera: a TranscodeCameraVideoView that fills its cell instead of
 * keeping 16:9, with no controller and no full screen. Touches go to the cell's own click
 * listener rather than to the player view; only the error overlay keeps its tap to retry.
 */
public class TranscodeScaleCameraVideoView extends TranscodeCameraVideoView {
    private View mMessageLayout;

    public TranscodeScaleCameraVideoView(Context context) {
        super(context);
        init();
    }

    public TranscodeScaleCameraVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TranscodeScaleCameraVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setKeepRatio(false);
        mMessageLayout = findViewById(R.id.record_message_layout);
    }

    /**
     * setCamera first builds the user agent and data sources that the player reads.
     */
    @Override
    public void stream(Camera camera) {
        setCamera(camera);
        super.stream(camera);
    }

    /**
     * The player view never sees a touch, so its listener neither shows the inherited controller
     * nor toggles full screen, and the touch reaches this view's click listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mMessageLayout.getVisibility() != View.VISIBLE;
    }
}
