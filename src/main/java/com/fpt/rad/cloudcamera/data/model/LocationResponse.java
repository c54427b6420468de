/*
 * Holds one page of Location results with a status code, a message and the total page count. Every
 * field has a plain getter and setter with no checks, so Data may be null or empty.
 */
package com.fpt.rad.cloudcamera.data.model;

import java.util.List;

public class LocationResponse {

    private int Code;
    private String Message;
    private int TotalPages;
    private List<Location> Data;

    /**
     * The arguments put data before totalPages, which is the reverse of the RecordVideosResponse
     * constructor.
     */
    public LocationResponse(int code, String message, List<Location> data, int totalPages) {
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

    public List<Location> getData() {
        return Data;
    }

    public void setData(List<Location> Data) {
        this.Data = Data;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int TotalPages) {
        this.TotalPages = TotalPages;
    }


}
