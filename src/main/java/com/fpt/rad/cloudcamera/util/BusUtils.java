/*
 * Posts any event object onto the application-wide bus instance.
 */
package com.fpt.rad.cloudcamera.util;

import com.fpt.rad.cloudcamera.ui.MyApplication;

public class BusUtils {

    public static void send(Object object) {
        MyApplication.getBusInstance().post(object);
    }
}
