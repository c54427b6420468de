package com.fpt.rad.cloudcamera.data.model;

/**
 * Reply that carries only a status Code and a Message. Field names match the response keys.
 */
public class BaseResponse {
    private int Code;
    private String Message;

    public BaseResponse() {
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }
}
