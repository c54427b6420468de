package com.fpt.rad.cloudcamera.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size, keyboard and the saved list and monitor display modes.
 */
public class DisplayUtils {

    public enum DisplayMode {
        LINEAR, GRID
    }

    public enum GridMode {
        GRID_6, GRID_9
    }

    /**
     * Saved as "DisplayMode": 1 list, 2 grid; a list until one is chosen.
     */
    public static DisplayMode getCameraDisplayMode(Context context) {
        return SharedPrefUtils.load(context, SharedPrefUtils.KEY_DISPLAY_MODE, 1) == 2 ? DisplayMode.GRID : DisplayMode.LINEAR;
    }

    /**
     * Saved as "GridMode": 1 six cells, 2 nine; six until one is chosen.
     */
    public static GridMode getGridMode(Context context) {
        return SharedPrefUtils.load(context, SharedPrefUtils.KEY_GRID_MODE, 1) == 1 ? GridMode.GRID_6 : GridMode.GRID_9;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
