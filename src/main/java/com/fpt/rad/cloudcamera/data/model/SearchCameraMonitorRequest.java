/*
 * Paged monitor-camera search by key. It has the same fields as SearchCameraRequest but is a
 * separate type.
 */
package com.fpt.rad.cloudcamera.data.model;

public class SearchCameraMonitorRequest {

    private String Key;
    private int PageIndex;
    private int PageSize;

    public SearchCameraMonitorRequest(String key, int pageIndex, int pageSize) {
        Key = key;
        PageIndex = pageIndex;
        PageSize = pageSize;
    }


}
