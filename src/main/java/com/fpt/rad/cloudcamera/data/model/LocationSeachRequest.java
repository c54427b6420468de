/*
 * Builds a paged location search request from a key, a page index and a page size.
 */
package com.fpt.rad.cloudcamera.data.model;

public class LocationSeachRequest {

    private String Key;
    private int LevelLocation;
    private int PageIndex;
    private int PageSize;

    private int Type;

    /**
     * LevelLocation is always set to -1 and Type to 1. The class has no setters, so callers cannot
     * change either value.
     */
    public LocationSeachRequest(String key, int pageIndex, int pageSize) {
        Key = key;
        LevelLocation = -1;
        PageIndex = pageIndex;
        PageSize = pageSize;
        Type = 1;
    }


}
