/*
 * Holds one page of related RecordVideo results with a status code, a message and the total page
 * count. Accessors have no checks, so Data may be null.
 */
package com.fpt.rad.cloudcamera.data.model;

import java.util.List;

public class RelatedRecordVideoResponse {

    private int Code;
    private String Message;
    private int TotalPages;
    private List<RecordVideo> Data;

    /**
     * Like LocationResponse, this constructor takes data before totalPages.
     */
    public RelatedRecordVideoResponse(int code, String message, List<RecordVideo> data, int totalPages) {
        Code = code;
        Message = message;
        Data = data;
        TotalPages = totalPages;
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

    public List<RecordVideo> getData() {
        return Data;
    }

    public void setData(List<RecordVideo> Data) {
        this.Data = Data;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int TotalPages) {
        this.TotalPages = TotalPages;
    }



}
