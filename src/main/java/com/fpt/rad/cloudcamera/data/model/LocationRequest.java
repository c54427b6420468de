package com.fpt.rad.cloudcamera.data.model;

/**
 * Paged request for the location list. Callers set only the page index and page size.
 */
public class LocationRequest {
    /**
     * Fixed at -1 with no setter, so every request of this kind sends -1.
     */
    private int LevelLocation = -1;
    private int PageIndex;
    private int PageSize;

    public LocationRequest(int pageIndex, int pageSize) {
        PageIndex = pageIndex;
        PageSize = pageSize;
    }
}
