package com.fpt.rad.cloudcamera.data.model;

/**
 * Request body pairing a camera id with an int type. It has the same shape as InsertCameraRequest.
 */
public class DeleteCameraRequest {
    private int CameraId;
    private int Type;

    public DeleteCameraRequest(int cameraId, int type) {
        CameraId = cameraId;
        Type = type;
    }
}
