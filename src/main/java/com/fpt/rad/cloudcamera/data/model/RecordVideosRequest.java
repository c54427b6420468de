/*
 * Asks for one page of a camera's recorded videos filtered by WriteTime. WriteTime is passed on as
 * the given String, with no parsing or checks.
 */
package com.fpt.rad.cloudcamera.data.model;

public class RecordVideosRequest {

    private int CameraId;
    private String WriteTime;
    private int PageIndex;
    private int PageSize;

    public RecordVideosRequest(int cameraId, String writeTime, int pageIndex, int pageSize) {
        CameraId = cameraId;
        WriteTime = writeTime;
        PageIndex = pageIndex;
        PageSize = pageSize;
    }


}
