/*
 * Passes a clicked option's list position and its view.
 */
package com.fpt.rad.cloudcamera.listener;

import android.view.View;

public interface OnCameraOptionClickListener {
    void onClick(int position, View view);
}
