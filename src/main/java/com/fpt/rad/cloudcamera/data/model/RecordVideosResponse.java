/*
 * Holds one page of RecordVideo results with a status code, a message and the total page count.
 * Getters and setters have no checks, so Data may be null or empty.
 */
package com.fpt.rad.cloudcamera.data.model;

import java.util.List;

public class RecordVideosResponse {

    private int Code;
    private String Message;
    private int TotalPages;
    private List<RecordVideo> Data;

    /**
     * The arguments put totalPages before data, which is the reverse of LocationResponse and
     * RelatedRecordVideoResponse.
     */
    public RecordVideosResponse(int code, String message, int totalPages, List<RecordVideo> data) {
        Code = code;
        Message = message;
        TotalPages = totalPages;
        Data = data;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int TotalPages) {
        this.TotalPages = TotalPages;
    }

    public List<RecordVideo> getData() {
        return Data;
    }

    public void setData(List<RecordVideo> Data) {
        this.Data = Data;
    }



}
