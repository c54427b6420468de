package com.fpt.rad.cloudcamera.data.model;

import java.util.List;

/**
 * The dates on which a camera has recordings, with a status Code.
 */
public class RecordDateResponse extends BaseResponse {
    private List<RecordDate> Data;

    public List<RecordDate> getData() {
        return Data;
    }
}
