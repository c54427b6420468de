package com.fpt.rad.cloudcamera.data.model;

/**
 * Holds the answer to getDownloadUrl: an int result code and a link string. Both can be replaced
 * through setters.
 */
public class DownloadUrlResponse {
    private int Result;
    private String Link;

    public DownloadUrlResponse(int result, String link) {
        Result = result;
        Link = link;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }
}
