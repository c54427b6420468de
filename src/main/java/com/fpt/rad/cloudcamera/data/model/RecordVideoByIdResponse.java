package com.fpt.rad.cloudcamera.data.model;

/**
 * One record video looked up by its id, with a status Code.
 */
public class RecordVideoByIdResponse {
    private int Code;
    private String Message;
    private RecordVideo Data;

    public RecordVideoByIdResponse(int code, String message, RecordVideo data) {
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

    public RecordVideo getData() {
        return Data;
    }
}
