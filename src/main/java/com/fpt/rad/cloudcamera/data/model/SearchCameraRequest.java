/*
 * Paged camera search by key. Each value is set once in the constructor, and the class has no
 * accessors.
 */
package com.fpt.rad.cloudcamera.data.model;

public class SearchCameraRequest {

    private String Key;
    private int PageIndex;
    private int PageSize;

    public SearchCameraRequest(String key, int pageIndex, int pageSize) {
        Key = key;
        PageIndex = pageIndex;
        PageSize = pageSize;
    }


}
