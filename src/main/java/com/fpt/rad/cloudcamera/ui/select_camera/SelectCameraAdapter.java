/*
 * Marks the current choice by overriding CameraAdapter's isSelected with an id comparison.
 */
package com.fpt.rad.cloudcamera.ui.select_camera;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.custom.CameraAdapter;

/**
 * The cameras to pick from; the camera already chosen is highlighted (-1 for none).
 */
public class SelectCameraAdapter extends CameraAdapter {

    /**
     * With -1 nothing is marked, unless some camera actually has the id -1.
     */
    private final int mSelectedCameraId;

    public SelectCameraAdapter(int selectedCameraId, OnItemClickListener onItemClickListener, OnCameraOptionClickListener onCameraOptionClickListener, OnReloadClickListener onReloadClickListener) {
        super(onItemClickListener, onCameraOptionClickListener, onReloadClickListener);
        mSelectedCameraId = selectedCameraId;
    }

    @Override
    protected boolean isSelected(Camera camera) {
        // Uses plain int equality, so cameras sharing the id would all be marked.
        return camera.getCameraId() == mSelectedCameraId;
    }
}
