package com.fpt.rad.cloudcamera.data.model;

/**
 * Posted when the current tab is tapped again; position is the tab's index.
 */
public class ForceRefreshEvent {
    private final int mPosition;

    public ForceRefreshEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
