package com.fpt.rad.cloudcamera.data.model;

/**
 * Paged camera-list request. Callers set only the page index and page size.
 */
public class CameraRequest {
    /**
     * Always 0, because no constructor argument or setter changes it.
     */
    private int Type = 0;
    private int PageIndex;
    private int PageSize;

    public CameraRequest(int pageIndex, int pageSize) {
        PageIndex = pageIndex;
        PageSize = pageSize;
    }
}
