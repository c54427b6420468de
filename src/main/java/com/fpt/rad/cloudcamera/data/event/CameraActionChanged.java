/*
 * Event carrying a camera id, an int type and an inserted flag. All three values are fixed by the
 * constructor and can be changed later through the setters; nothing here checks their values.
 */
package com.fpt.rad.cloudcamera.data.event;

public class CameraActionChanged {

    private int cameraId;
    private int type;
    private boolean isInserted;

    public CameraActionChanged(int cameraId, int type, boolean isInserted) {
        this.cameraId = cameraId;
        this.type = type;
        this.isInserted = isInserted;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isInserted() {
        return isInserted;
    }

    public void setInserted(boolean inserted) {
        isInserted = inserted;
    }
}
