package com.fpt.rad.cloudcamera.data.model;

/**
 * Request body pairing a camera id with an int type. It has the same shape as DeleteCameraRequest.
 */
public class InsertCameraRequest {
    private int CameraId;
    private int Type;

    public InsertCameraRequest(int cameraId, int type) {
        CameraId = cameraId;
        Type = type;
    }
}
