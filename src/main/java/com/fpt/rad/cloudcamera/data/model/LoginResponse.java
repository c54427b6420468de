package com.fpt.rad.cloudcamera.data.model;

/**
 * Reply of the login and token calls: a status Code and the signed-in User with its tokens.
 */
public class LoginResponse extends BaseResponse {
    private User Data;

    public User getData() {
        return Data;
    }
}
