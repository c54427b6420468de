/*
 * Paged camera search that combines a key with a location id. Both values are stored as given,
 * with no checks.
 */
package com.fpt.rad.cloudcamera.data.model;

public class SearchCameraByLocationRequest {

    private String Key;
    private int LocationId;
    private int PageIndex;
    private int PageSize;

    public SearchCameraByLocationRequest(String key, int locationId, int pageIndex, int pageSize) {
        Key = key;
        LocationId = locationId;
        PageIndex = pageIndex;
        PageSize = pageSize;
    }


}
