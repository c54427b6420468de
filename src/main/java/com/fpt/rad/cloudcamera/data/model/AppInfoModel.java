/*
 * Holds one app release record: id, version, link, platform, release note, release date and begin
 * year, all set by the constructor and exposed through getters and setters. The version, dates and
 * year are plain strings, and no parsing or validation happens here.
 */
package com.fpt.rad.cloudcamera.data.model;

public class AppInfoModel {
    /**
     * Field names start with capitals, and the getters map them to ordinary bean names such as
     * getId. Renaming a field changes its key for any field-based JSON converter.
     */
    private int Id;
    private String Version;
    private String Link;
    private String Platform;
    private String ReleaseNote;
    /**
     * Kept as text. Comparing or ordering releases needs the caller to parse it.
     */
    private String ReleaseDate;
    private String BeginYear;

    public AppInfoModel(int id, String version, String link, String platform, String releaseNote, String releaseDate, String beginYear) {
        Id = id;
        Version = version;
        Link = link;
        Platform = platform;
        ReleaseNote = releaseNote;
        ReleaseDate = releaseDate;
        BeginYear = beginYear;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getReleaseNote() {
        return ReleaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        ReleaseNote = releaseNote;
    }

    public String getReleaseDate() {
        return ReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        ReleaseDate = releaseDate;
    }

    public String getBeginYear() {
        return BeginYear;
    }

    public void setBeginYear(String beginYear) {
        BeginYear = beginYear;
    }
}
