/*
 * Reports which list position was clicked, with the clicked view.
 */
package com.fpt.rad.cloudcamera.listener;

import android.view.View;

public interface OnAddCameraClickListener {
    void onClick(int position, View view);
}
