/*
 * Request carrying only the id of the camera whose recording dates are wanted.
 */
package com.fpt.rad.cloudcamera.data.model;

public class RecordDateRequest {

    private int CameraId;

    public RecordDateRequest(int cameraId) {
        CameraId = cameraId;
    }
}
