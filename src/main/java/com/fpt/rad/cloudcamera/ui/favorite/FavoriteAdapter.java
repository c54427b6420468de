/*
 * Reuses CameraAdapter as it is for the favorites list and adds no behaviour of its own.
 */
package com.fpt.rad.cloudcamera.ui.favorite;

import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.custom.CameraAdapter;

/**
 * The user's favorite cameras.
 */
public class FavoriteAdapter extends CameraAdapter {

    /**
     * Hands all three listeners to CameraAdapter unchanged.
     */
    public FavoriteAdapter(OnItemClickListener onItemClickListener, OnCameraOptionClickListener onCameraOptionClickListener, OnReloadClickListener onReloadClickListener) {
        super(onItemClickListener, onCameraOptionClickListener, onReloadClickListener);
    }
}
