/*
 * Request naming a single stored video by its long IdFileStore, the same id type that RecordVideo
 * carries.
 */
package com.fpt.rad.cloudcamera.data.model;

public class RecordVideoByIdRequest {

    private long IdFileStore;

    public RecordVideoByIdRequest(long idFileStore) {
        IdFileStore = idFileStore;
    }

}
