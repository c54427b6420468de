/*
 * Reuses CameraAdapter as it is for the history list and adds no behaviour of its own.
 */
package com.fpt.rad.cloudcamera.ui.history;

import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.custom.CameraAdapter;

/**
 * The cameras the user has watched.
 */
public class HistoryAdapter extends CameraAdapter {

    /**
     * Hands all three listeners to CameraAdapter unchanged.
     */
    public HistoryAdapter(OnItemClickListener onItemClickListener, OnCameraOptionClickListener onCameraOptionClickListener, OnReloadClickListener onReloadClickListener) {
        super(onItemClickListener, onCameraOptionClickListener, onReloadClickListener);
    }
}
