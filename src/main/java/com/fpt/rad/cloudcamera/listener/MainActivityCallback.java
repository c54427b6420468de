/*
 * Callbacks that open a camera's detail, its recordings, or one recording.
 */
package com.fpt.rad.cloudcamera.listener;

import com.fpt.rad.cloudcamera.data.model.Camera;
import com.fpt.rad.cloudcamera.data.model.RecordVideo;

public interface MainActivityCallback {
    void showCameraDetail(Camera camera);
    void showRecordFragment(Camera camera);
    void showRecordDetail(RecordVideo video, String cameraType);
}
