package com.fpt.rad.cloudcamera.data.event;

/**
 * Carries whether a network connection is available when connectivity changes.
 */
public class NetworkChangeEvent {

    private final boolean mIsConnected;

    public NetworkChangeEvent(boolean isConnected) {
        mIsConnected = isConnected;
    }

    public boolean isConnected() {
        return mIsConnected;
    }
}
