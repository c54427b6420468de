/*
 * Bundles login credentials with tenant, device and app details into one request. All eight fields
 * are Strings that are set once and have no accessors, so only the argument order stops a caller
 * from swapping, for example, DeviceIMEI and DeviceName.
 */
package com.fpt.rad.cloudcamera.data.model;

public class LoginRequest {

    private String Username;
    private String Password;
    private String TenancyName;
    private String DeviceToken;
    private String DeviceIMEI;
    private String DeviceName;
    private String Platform;
    private String VersionApp;

    public LoginRequest(String username, String password, String tenancyName, String deviceToken, String deviceIMEI, String deviceName, String platform, String versionApp) {
        Username = username;
        Password = password;
        TenancyName = tenancyName;
        DeviceToken = deviceToken;
        DeviceIMEI = deviceIMEI;
        DeviceName = deviceName;
        Platform = platform;
        VersionApp = versionApp;
    }
}
