/*
 * Treats null and zero-length strings alike as empty; whitespace is not.
 */
package com.fpt.rad.cloudcamera.util;

public class TextUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
