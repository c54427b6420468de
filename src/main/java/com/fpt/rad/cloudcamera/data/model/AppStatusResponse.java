package com.fpt.rad.cloudcamera.data.model;

/**
 * Reply of the app status check.
 */
public class AppStatusResponse extends BaseResponse {
    private AppStatus Data;

    public AppStatus getData() {
        return Data;
    }
}
