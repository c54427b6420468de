/*
 * A parcelable resolution option holding a display name, the group and track indexes it selects,
 * and a selected flag. The flag is the only field that changes after construction, through
 * setSelected.
 */
package com.fpt.rad.cloudcamera.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A resolution choice: its name and the track it selects; group and track -1 mean Auto.
 */
public class TrackOverride implements Parcelable {
    private String mName;
    private int mGroupIndex;
    private int mTrackIndex;
    private boolean mIsSelected;

    public TrackOverride(String name, int groupIndex, int trackIndex, boolean isSelected) {
        mName = name;
        mGroupIndex = groupIndex;
        mTrackIndex = trackIndex;
        mIsSelected = isSelected;
    }

    /**
     * The fields are read back in exactly the order writeToParcel writes them: name, group, track,
     * flag. A mismatch would hand shifted values to the rebuilt object.
     */
    protected TrackOverride(Parcel in) {
        mName = in.readString();
        mGroupIndex = in.readInt();
        mTrackIndex = in.readInt();
        // The flag travels as one byte, written as 1 or 0 by writeToParcel. Any non-zero byte
        // reads back as true.
        mIsSelected = in.readByte() != 0;
    }

    public String getName() {
        return mName;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public int getTrackIndex() {
        return mTrackIndex;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mGroupIndex);
        dest.writeInt(mTrackIndex);
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
    }

    public static final Creator<TrackOverride> CREATOR = new Creator<TrackOverride>() {
        @Override
        public TrackOverride createFromParcel(Parcel in) {
            return new TrackOverride(in);
        }

        @Override
        public TrackOverride[] newArray(int size) {
            return new TrackOverride[size];
        }
    };
}
