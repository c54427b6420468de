package com.fpt.rad.cloudcamera.data.model;

/**
 * A reply whose Code is not success; the message is the server's. Unchecked, so it can be thrown
 * inside Rx operators.
 */
public class ApiException extends RuntimeException {
    private final int mCode;

    public ApiException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
