/*
 * Represents one camera as it appears in CameraResponse lists: id, name, avatar, type,
 * per-platform links, location, view date, and favorite, monitor and alive flags. It implements
 * Parcelable, so it can be passed in a Bundle or Intent. writeToParcel writes the fields in a
 * fixed order, the Parcel constructor reads them back in that same order, and Android rebuilds the
 * object through CREATOR. The transcode state differs from the other fields: isTranscode works it
 * out from CameraType, while the IsTranscode field only moves through its setter and the parcel.
 */
package com.fpt.rad.cloudcamera.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Camera implements Parcelable {
    private int CameraId;
    private String Avatar;
    private String CameraName;
    private String CameraType;
    private String LinkAndroid;
    private String LinkIOS;
    private String LinkWindowPhone;
    private String LocationName;
    private int LocationId;
    private String ViewDate;
    private boolean IsFavorite;
    private boolean IsMonitor;
    private boolean Alive;
    /**
     * Stored and parcelled, but isTranscode does not read it. The public constructor starts it at
     * false.
     */
    private boolean IsTranscode;

    /**
     * Sets every field except the transcode flag, which starts at false here.
     */
    public Camera(int cameraId, String avatar, String cameraName, String cameraType, String linkAndroid, String linkIOS, String linkWindowPhone, String locationName, int locationId, String viewDate, boolean isFavorite, boolean isMonitor, boolean alive) {
        CameraId = cameraId;
        Avatar = avatar;
        CameraName = cameraName;
        CameraType = cameraType;
        LinkAndroid = linkAndroid;
        LinkIOS = linkIOS;
        LinkWindowPhone = linkWindowPhone;
        LocationName = locationName;
        LocationId = locationId;
        ViewDate = viewDate;
        IsFavorite = isFavorite;
        IsMonitor = isMonitor;
        Alive = alive;
        IsTranscode = false;
    }

    public int getCameraId() {
        return CameraId;
    }

    public void setCameraId(int cameraId) {
        CameraId = cameraId;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getCameraName() {
        return CameraName;
    }

    public void setCameraName(String cameraName) {
        CameraName = cameraName;
    }

    public String getCameraType() {
        return CameraType;
    }

    public void setCameraType(String cameraType) {
        CameraType = cameraType;
    }

    public String getLinkAndroid() {
        return LinkAndroid;
    }

    public void setLinkAndroid(String linkAndroid) {
        LinkAndroid = linkAndroid;
    }

    public String getLinkIOS() {
        return LinkIOS;
    }

    public void setLinkIOS(String linkIOS) {
        LinkIOS = linkIOS;
    }

    public String getLinkWindowPhone() {
        return LinkWindowPhone;
    }

    public void setLinkWindowPhone(String linkWindowPhone) {
        LinkWindowPhone = linkWindowPhone;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public int getLocationId() {
        return LocationId;
    }

    public void setLocationId(int locationId) {
        LocationId = locationId;
    }

    public String getViewDate() {
        return ViewDate;
    }

    public void setViewDate(String viewDate) {
        ViewDate = viewDate;
    }

    public boolean isFavorite() {
        return IsFavorite;
    }

    public void setFavorite(boolean favorite) {
        IsFavorite = favorite;
    }

    public boolean isMonitor() {
        return IsMonitor;
    }

    public void setMonitor(boolean monitor) {
        IsMonitor = monitor;
    }

    public boolean isAlive() {
        return Alive;
    }

    public void setAlive(boolean alive) {
        Alive = alive;
    }

    /**
     * Worked out from CameraType rather than from the stored flag. Any type other than MJPEG,
     * compared without regard to case, counts as transcoded: "mjpeg" gives false and "H264" gives
     * true. A null CameraType throws a NullPointerException here.
     */
    public boolean isTranscode() {
        return !CameraType.equalsIgnoreCase("MJPEG");
    }

    /**
     * Changes only the stored flag, which is then parcelled; it does not change what isTranscode
     * returns.
     */
    public void setTranscode(boolean transcode) {
        IsTranscode = transcode;
    }

    /**
     * Returns zero because the parcel holds only ints, strings and bytes, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly: CameraId, seven strings from
     * Avatar to LocationName, LocationId, ViewDate, then the four booleans. Adding or moving a
     * field on one side only shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.CameraId);
        dest.writeString(this.Avatar);
        dest.writeString(this.CameraName);
        dest.writeString(this.CameraType);
        dest.writeString(this.LinkAndroid);
        dest.writeString(this.LinkIOS);
        dest.writeString(this.LinkWindowPhone);
        dest.writeString(this.LocationName);
        dest.writeInt(this.LocationId);
        dest.writeString(this.ViewDate);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.IsFavorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsMonitor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.Alive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.IsTranscode ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; any nonzero byte counts as
     * true.
     */
    protected Camera(Parcel in) {
        this.CameraId = in.readInt();
        this.Avatar = in.readString();
        this.CameraName = in.readString();
        this.CameraType = in.readString();
        this.LinkAndroid = in.readString();
        this.LinkIOS = in.readString();
        this.LinkWindowPhone = in.readString();
        this.LocationName = in.readString();
        this.LocationId = in.readInt();
        this.ViewDate = in.readString();
        this.IsFavorite = in.readByte() != 0;
        this.IsMonitor = in.readByte() != 0;
        this.Alive = in.readByte() != 0;
        this.IsTranscode = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to recreate Camera objects from a parcel, and
     * uses newArray to build typed arrays of them.
     */
    public static final Creator<Camera> CREATOR = new Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel source) {
            return new Camera(source);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };
}
