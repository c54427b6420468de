/*
 * An immutable id-and-name record that Android can flatten into a Parcel and rebuild from one, so
 * it can be passed between screens in an Intent or a Bundle.
 */
package com.fpt.rad.cloudcamera.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Location record from the service; Parcelable so it can travel in an Intent.
 */
public class Location implements Parcelable {
    private int Id;
    private String Name;

    public Location(int id, String name) {
        Id = id;
        Name = name;
    }

    /**
     * Reads the int and then the string, the order writeToParcel writes them in. A change to
     * either method must be mirrored in the other, or the values come back swapped or corrupt.
     */
    protected Location(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
