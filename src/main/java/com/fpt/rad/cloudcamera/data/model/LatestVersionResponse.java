package com.fpt.rad.cloudcamera.data.model;

/**
 * Reply of the latest version query.
 */
public class LatestVersionResponse {
    private int Code;
    private String Message;
    private AppInfoModel Data;

    public LatestVersionResponse(int code, String message, AppInfoModel data) {
        Code = code;
        Message = message;
        Data = data;
    }

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public AppInfoModel getData() {
        return Data;
    }
}
