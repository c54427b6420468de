package com.fpt.rad.cloudcamera.data.model;

/**
 * Reply of the login and token calls: a status Code and the signed-in User with its tokens.
 */
public class LoginResponse {
    private int Code;
    private String Message;
    private User Data;

    public LoginResponse(int code, String message, User data) {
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

    public User getData() {
        return Data;
    }
}
