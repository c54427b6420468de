/*
 * Event with no data; receivers react to its type alone.
 */
package com.fpt.rad.cloudcamera.data.event;

public class SessionKeyExpiredEvent {

    public SessionKeyExpiredEvent() {
    }
}
