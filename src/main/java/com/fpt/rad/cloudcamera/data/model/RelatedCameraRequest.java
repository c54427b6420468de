/*
 * Paged request for cameras related to the camera given by cameraId, using the page index and page
 * size as given.
 */
package com.fpt.rad.cloudcamera.data.model;

public class RelatedCameraRequest {

    private int CameraId;

    private int PageIndex;

    private int PageSize;

    public RelatedCameraRequest(int cameraId, int pageIndex, int pageSize) {
        CameraId = cameraId;
        PageIndex = pageIndex;
        PageSize = pageSize;
    }


}
