package com.fpt.rad.cloudcamera.data.model;

/**
 * Request body for deleteAll, carrying only an int type. Unlike the other requests, its field name
 * is lowercase.
 */
public class DeleteAllRequest {
    private int type;

    public DeleteAllRequest(int type) {
        this.type = type;
    }
}
