/*
 * Event wrapping one Camera. The camera can be swapped later through setCamera, and the same
 * Camera object is handed out, not a copy.
 */
package com.fpt.rad.cloudcamera.data.event;

import com.fpt.rad.cloudcamera.data.model.Camera;

public class ShowRecordEvent {

    private Camera mCamera;

    public ShowRecordEvent(Camera camera) {
        mCamera = camera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }
}
