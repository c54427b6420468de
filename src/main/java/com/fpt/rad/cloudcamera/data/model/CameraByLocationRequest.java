package com.fpt.rad.cloudcamera.data.model;

/**
 * Paged request for the cameras at one location. Callers set the location id, page index and page
 * size.
 */
public class CameraByLocationRequest {
    /**
     * Fixed at 0 with no setter, so every request of this kind sends Type 0.
     */
    private int Type = 0;
    private int LocationId;
    private int PageIndex;
    private int PageSize;

    public CameraByLocationRequest(int locationId, int pageIndex, int pageSize) {
        LocationId = locationId;
        PageIndex = pageIndex;
        PageSize = pageSize;
    }
}
