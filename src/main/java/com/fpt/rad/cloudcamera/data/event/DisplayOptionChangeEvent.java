/*
 * Event that carries one DisplayUtils.DisplayMode, set at construction and read through getMode.
 * The mode can be null if null was passed in.
 */
package com.fpt.rad.cloudcamera.data.event;

import com.fpt.rad.cloudcamera.util.DisplayUtils;

public class DisplayOptionChangeEvent {

    private DisplayUtils.DisplayMode mDisplayMode;

    public DisplayOptionChangeEvent(DisplayUtils.DisplayMode displayMode) {
        mDisplayMode = displayMode;
    }

    public DisplayUtils.DisplayMode getMode() {
        return mDisplayMode;
    }
}
