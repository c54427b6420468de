package com.fpt.rad.cloudcamera.util;

import android.os.SystemClock;

public class DoubleClickHelper {

    // The time in milliseconds in which two click events will be consider as a double click event
    private static final long MIN_CLICK_INTERVAL = 700;

    /**
     * One static timestamp shared by every caller, so a click anywhere blocks all others.
     */
    private static long mLastClickTime = 0;

    /**
     * Returns true within 700 ms of the last accepted click. A rejected click does not move the
     * time, so at 1000, 1500 and 1750 ms only the first and last pass.
     */
    public static boolean isDoubleClick() {

        // elapsedRealtime is monotonic, so wall-clock changes cannot shorten or stretch the
        // window.
        long currentTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentTime - mLastClickTime;
        boolean result;

        if (elapsedTime < MIN_CLICK_INTERVAL) {
            result = true;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
            result = false;
        }

        return result;
    }

    /**
     * Starts a new window unconditionally, without checking elapsed time.
     */
    public static void updateClickTime() {
        mLastClickTime = SystemClock.elapsedRealtime();
    }
}
