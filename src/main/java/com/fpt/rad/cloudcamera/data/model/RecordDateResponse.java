package com.fpt.rad.cloudcamera.data.model;

import java.util.List;

/**
 * The dates on which a camera has recordings, with a status Code.
 */
public class RecordDateResponse {
    private int Code;
    private String Message;
    private List<RecordDate> Data;

    public RecordDateResponse(int code, String message, List<RecordDate> data) {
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

    public List<RecordDate> getData() {
        return Data;
    }
}
