/*
 * An IntentService subclass whose constructor hands the given name to IntentService, which names
 * its worker thread with it.
 */
package com.fpt.rad.cloudcamera.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class DownloadService extends IntentService {

    public DownloadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }
}
