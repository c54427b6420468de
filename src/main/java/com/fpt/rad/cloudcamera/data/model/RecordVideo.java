/*
 * Carries one recorded video's metadata: store id, camera and file names, per-platform links,
 * write time, avatar and download link. It implements Parcelable so that an instance can be
 * flattened into an Android Parcel and rebuilt. writeToParcel and the protected Parcel constructor
 * work as a pair and must handle the same nine fields in the same order. When Android unparcels
 * the object, CREATOR passes the Parcel to that constructor.
 */
package com.fpt.rad.cloudcamera.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordVideo implements Parcelable {

    private long IdFileStore;

    private String CameraName;

    private String FileName;

    private String LinkAndroid;

    private String LinkIOS;

    private String LinkWindowPhone;

    private String WriteTime;

    private String Avatar;

    private String LinkDownload;

    public RecordVideo(long idFileStore, String cameraName, String fileName, String linkAndroid, String linkIOS, String linkWindowPhone, String writeTime, String avatar, String linkDownload) {
        IdFileStore = idFileStore;
        CameraName = cameraName;
        FileName = fileName;
        LinkAndroid = linkAndroid;
        LinkIOS = linkIOS;
        LinkWindowPhone = linkWindowPhone;
        WriteTime = writeTime;
        Avatar = avatar;
        LinkDownload = linkDownload;
    }

    public long getIdFileStore() {
        return IdFileStore;
    }

    public void setIdFileStore(long idFileStore) {
        IdFileStore = idFileStore;
    }

    public String getCameraName() {
        return CameraName;
    }

    public void setCameraName(String cameraName) {
        CameraName = cameraName;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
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

    public String getWriteTime() {
        return WriteTime;
    }

    public void setWriteTime(String writeTime) {
        WriteTime = writeTime;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getLinkDownload() {
        return LinkDownload;
    }

    public void setLinkDownload(String linkDownload) {
        LinkDownload = linkDownload;
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the long id first and then the eight Strings in declaration order.
        // Parcel.writeString accepts null, so a missing link comes back as null. If a field is
        // added here but not read at the same position below, every later value shifts; for
        // example, Avatar's text would be read into WriteTime.
        dest.writeLong(this.IdFileStore);
        dest.writeString(this.CameraName);
        dest.writeString(this.FileName);
        dest.writeString(this.LinkAndroid);
        dest.writeString(this.LinkIOS);
        dest.writeString(this.LinkWindowPhone);
        dest.writeString(this.WriteTime);
        dest.writeString(this.Avatar);
        dest.writeString(this.LinkDownload);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel stores no field
     * names, so position is the only link between the two methods.
     */
    protected RecordVideo(Parcel in) {
        this.IdFileStore = in.readLong();
        this.CameraName = in.readString();
        this.FileName = in.readString();
        this.LinkAndroid = in.readString();
        this.LinkIOS = in.readString();
        this.LinkWindowPhone = in.readString();
        this.WriteTime = in.readString();
        this.Avatar = in.readString();
        this.LinkDownload = in.readString();
    }

    /**
     * Android looks up this factory by the name CREATOR. newArray only allocates an array of the
     * given size whose entries are null.
     */
    public static final Parcelable.Creator<RecordVideo> CREATOR = new Parcelable.Creator<RecordVideo>() {
        @Override
        public RecordVideo createFromParcel(Parcel source) {
            return new RecordVideo(source);
        }

        @Override
        public RecordVideo[] newArray(int size) {
            return new RecordVideo[size];
        }
    };
}
