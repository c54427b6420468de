/*
 * Hands the chosen Location back to whoever listens.
 */
package com.fpt.rad.cloudcamera.listener;

import com.fpt.rad.cloudcamera.data.model.Location;

public interface OnSelectLocationListener {
    void onSelected(Location location);
}
