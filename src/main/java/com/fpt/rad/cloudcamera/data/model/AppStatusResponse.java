package com.fpt.rad.cloudcamera.data.model;

/**
 * Reply of the app status check.
 */
public class AppStatusResponse {
    private int Code;
    private String Message;
    private AppStatus Data;

    public AppStatusResponse(int code, String message, AppStatus data) {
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

    public AppStatus getData() {
        return Data;
    }
}
