/*
 * Reuses CameraAdapter as it is for search results and adds no behaviour of its own.
 */
package com.fpt.rad.cloudcamera.ui.search;

import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.custom.CameraAdapter;

/**
 * The cameras that match the search.
 */
public class SearchAdapter extends CameraAdapter {

    /**
     * Hands all three listeners to CameraAdapter unchanged.
     */
    public SearchAdapter(OnItemClickListener onItemClickListener, OnCameraOptionClickListener onCameraOptionClickListener, OnReloadClickListener onReloadClickListener) {
        super(onItemClickListener, onCameraOptionClickListener, onReloadClickListener);
    }
}
