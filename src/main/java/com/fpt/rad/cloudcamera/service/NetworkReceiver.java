/*
 * Handles each broadcast it receives by checking whether a network is currently available. It
 * posts the result as a NetworkChangeEvent on the app's event bus.
 */
package com.fpt.rad.cloudcamera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fpt.rad.cloudcamera.data.event.NetworkChangeEvent;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are never read, so every delivered broadcast triggers a fresh
        // availability check.
        boolean isActive = NetworkUtils.isNetworkAvailable(context);
        BusUtils.send(new NetworkChangeEvent(isActive));
    }
}
