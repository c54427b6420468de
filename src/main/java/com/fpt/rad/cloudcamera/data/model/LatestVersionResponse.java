package com.fpt.rad.cloudcamera.data.model;

/**
 * Reply of the latest version query.
 */
public class LatestVersionResponse extends BaseResponse {
    private AppInfoModel Data;

    public AppInfoModel getData() {
        return Data;
    }
}
