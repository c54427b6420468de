package com.fpt.rad.cloudcamera.data.model;

import java.util.List;

/**
 * Result of the camera queries in DataManager: a status code, a message, the total page count and
 * a list of Camera objects. All four values can be changed through setters. TotalPages goes with
 * the PageIndex and PageSize sent in the paged camera requests.
 */
public class CameraResponse {
    private int Code;
    private String Message;
    private int TotalPages;
    /**
     * The list is handed out as the same object, not a copy, so changes through getData affect
     * this response.
     */
    private List<Camera> Data;

    public CameraResponse(int code, String message, int totalPages, List<Camera> data) {
        Code = code;
        Message = message;
        TotalPages = totalPages;
        Data = data;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int totalPages) {
        TotalPages = totalPages;
    }

    public List<Camera> getData() {
        return Data;
    }

    public void setData(List<Camera> data) {
        Data = data;
    }
}
