/*
 * Callbacks a live view uses for full-screen, monitor, favorite, capture and quality choices.
 */
package com.fpt.rad.cloudcamera.listener;

import com.fpt.rad.cloudcamera.data.model.TrackOverride;

import java.util.ArrayList;

public interface LiveActivityCallback {
    void onToggleFullScreen(boolean isFullScreen);
    void onToggleMonitor();
    void onShowResolutions(ArrayList<TrackOverride> qualities);
    void capture();
    void onToggleFavorite();
}
