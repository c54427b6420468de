/*
 * Request carrying only the id of the camera to record in history.
 */
package com.fpt.rad.cloudcamera.data.model;

public class UpdateHistoryRequest {

    private int CameraId;

    public UpdateHistoryRequest(int cameraId) {
        CameraId = cameraId;
    }


}
