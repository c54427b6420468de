package com.fpt.rad.cloudcamera.data.model;

/**
 * Paged request whose Type is supplied by the caller. This differs from CameraRequest, which
 * always sends 0.
 */
public class CameraByTagRequest {
    private int Type;
    private int PageIndex;
    private int PageSize;

    public CameraByTagRequest(int type, int pageIndex, int pageSize) {
        Type = type;
        PageIndex = pageIndex;
        PageSize = pageSize;
    }
}
