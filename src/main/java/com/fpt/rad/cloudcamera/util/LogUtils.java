/*
 * Writes debug-level messages to Logcat under one shared, mutable tag.
 */
package com.fpt.rad.cloudcamera.util;

import android.util.Log;

public class LogUtils {

    public static String TAG ="CloudCamera";

    public static void show(String message) {
        Log.d(TAG, message);
    }
}
