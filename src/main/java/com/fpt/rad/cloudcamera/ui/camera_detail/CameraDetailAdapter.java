/*
 * A CameraAdapter with nothing of its own: rows, footer, clicks and the default of no highlighted
 * row all come from the parent, wired to the three listeners passed in.
 */
package com.fpt.rad.cloudcamera.ui.camera_detail;

import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.custom.CameraAdapter;

/**
 * The cameras related to the one being watched.
 */
public class CameraDetailAdapter extends CameraAdapter {

    public CameraDetailAdapter(OnItemClickListener onItemClickListener, OnCameraOptionClickListener onCameraOptionClickListener, OnReloadClickListener onReloadClickListener) {
        super(onItemClickListener, onCameraOptionClickListener, onReloadClickListener);
    }
}
