/*
 * Describes one day that has recordings: a weekday label, a day text, a write time and a selection
 * flag. The constructor leaves the flag false, and only setSelected changes it.
 */
package com.fpt.rad.cloudcamera.data.model;

import com.google.gson.annotations.SerializedName;

public class RecordDate {
    /**
     * Gson binds this field to the JSON key "dayofweek" even though a blank line separates the
     * annotation from the field. Day maps to "day" in the same way. WriteTime and IsSelected use
     * their own field names.
     */
    @SerializedName("dayofweek")

    private String DayOfWeek;
    @SerializedName("day")

    private String Day;
    private String WriteTime;

    private boolean IsSelected = false;

    public RecordDate(String dayOfWeek, String day, String writeTime) {
        DayOfWeek = dayOfWeek;
        Day = day;
        WriteTime = writeTime;
    }

    public String getDayOfWeek() {
        return DayOfWeek;
    }

    public void setDayOfWeek(String DayOfWeek) {
        this.DayOfWeek = DayOfWeek;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String Day) {
        this.Day = Day;
    }

    public String getWriteTime() {
        return WriteTime;
    }

    public void setWriteTime(String WriteTime) {
        this.WriteTime = WriteTime;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }

}
