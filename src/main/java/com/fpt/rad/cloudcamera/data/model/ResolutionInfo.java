package com.fpt.rad.cloudcamera.data.model;

/**
 * One variant of a stream's playlist: its bandwidth and its display name.
 */
public class ResolutionInfo {
    private final String mBandwidth;
    private final String mName;

    public ResolutionInfo(String bandwidth, String name) {
        mBandwidth = bandwidth;
        mName = name;
    }

    public String getBandwidth() {
        return mBandwidth;
    }

    public String getName() {
        return mName;
    }
}
