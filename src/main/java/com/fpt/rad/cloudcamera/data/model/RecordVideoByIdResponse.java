package com.fpt.rad.cloudcamera.data.model;

/**
 * One record video looked up by its id, with a status Code.
 */
public class RecordVideoByIdResponse extends BaseResponse {
    private RecordVideo Data;

    public RecordVideo getData() {
        return Data;
    }
}
