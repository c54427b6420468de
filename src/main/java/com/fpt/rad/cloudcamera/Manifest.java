/*
 * Holds the permission name constant used for the app's cloud messaging.
 */
package com.fpt.rad.cloudcamera;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fpt.rad.cloudcamera.permission.C2D_MESSAGE";
    }
}
