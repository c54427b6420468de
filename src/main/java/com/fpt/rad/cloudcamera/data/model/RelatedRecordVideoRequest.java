/*
 * Paged request for videos related to one stored video, identified by its long IdFileStore.
 */
package com.fpt.rad.cloudcamera.data.model;

public class RelatedRecordVideoRequest {

    private long IdFileStore;

    private int PageIndex;

    private int PageSize;

    public RelatedRecordVideoRequest(long idFileStore, int pageIndex, int pageSize) {
        IdFileStore = idFileStore;
        PageIndex = pageIndex;
        PageSize = pageSize;
    }

}
