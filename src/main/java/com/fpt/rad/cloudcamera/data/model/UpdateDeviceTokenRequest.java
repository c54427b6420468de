/*
 * Request carrying only a new device token, stored as given.
 */
package com.fpt.rad.cloudcamera.data.model;

public class UpdateDeviceTokenRequest {

    private String DeviceToken;

    public UpdateDeviceTokenRequest(String deviceToken) {
        DeviceToken = deviceToken;
    }
}
