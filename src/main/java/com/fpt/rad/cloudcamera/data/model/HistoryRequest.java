package com.fpt.rad.cloudcamera.data.model;

/**
 * Paged request for the history list. Unlike the camera requests, it has no Type field.
 */
public class HistoryRequest {
    private int PageIndex;
    private int PageSize;

    public HistoryRequest(int pageIndex, int pageSize) {
        PageIndex = pageIndex;
        PageSize = pageSize;
    }
}
