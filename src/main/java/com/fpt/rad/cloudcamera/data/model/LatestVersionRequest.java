package com.fpt.rad.cloudcamera.data.model;

/**
 * Request body for getLatestVersion, carrying only the platform string.
 */
public class LatestVersionRequest {
    private String Platform;

    public LatestVersionRequest(String platform) {
        Platform = platform;
    }
}
