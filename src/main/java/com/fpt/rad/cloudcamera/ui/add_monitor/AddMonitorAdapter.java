/*
 * A CameraAdapter with nothing of its own: rows, footer, clicks and the default of no highlighted
 * row all come from the parent, wired to the three listeners passed in.
 */
package com.fpt.rad.cloudcamera.ui.add_monitor;

import com.fpt.rad.cloudcamera.listener.OnCameraOptionClickListener;
import com.fpt.rad.cloudcamera.ui.custom.CameraAdapter;

/**
 * The cameras that can be added to the monitor.
 */
public class AddMonitorAdapter extends CameraAdapter {

    public AddMonitorAdapter(OnItemClickListener onItemClickListener, OnCameraOptionClickListener onCameraOptionClickListener, OnReloadClickListener onReloadClickListener) {
        super(onItemClickListener, onCameraOptionClickListener, onReloadClickListener);
    }
}
