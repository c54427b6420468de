package com.fpt.rad.cloudcamera.data.model;

/**
 * Request body sent with checkAppStatus. Its two fields have no getters, so only reflection such
 * as a JSON converter reads them.
 */
public class AppStatusRequest {
    private String Platform;
    private String CurrentVersion;

    public AppStatusRequest(String platform, String currentVersion) {
        Platform = platform;
        CurrentVersion = currentVersion;
    }
}
