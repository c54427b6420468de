/*
 * Reuses CameraAdapter as it is for the home list and adds no behaviour of its own.
 */
package com.fpt.rad.cloudcamera.ui.home;

import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.custom.CameraAdapter;

/**
 * The cameras of the chosen location.
 */
public class HomeAdapter extends CameraAdapter {

    /**
     * Hands all three listeners to CameraAdapter unchanged.
     */
    public HomeAdapter(OnItemClickListener onItemClickListener, OnCameraOptionClickListener onCameraOptionClickListener, OnReloadClickListener onReloadClickListener) {
        super(onItemClickListener, onCameraOptionClickListener, onReloadClickListener);
    }
}
