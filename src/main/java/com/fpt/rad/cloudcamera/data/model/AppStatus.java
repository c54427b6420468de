package com.fpt.rad.cloudcamera.data.model;

/**
 * Holds the server's answer about the app's status: the newest version, an update link, whether
 * the app is new, whether it is enabled, a message and a home page. The boolean getters are isNew
 * and isEnable, which map to the IsNew and Enable fields.
 */
public class AppStatus {
    private String NewVersion;
    private String LinkUpdate;
    /**
     * Read through isNew() and written through setNew().
     */
    private boolean IsNew;
    /**
     * Read through isEnable() and written through setEnable().
     */
    private boolean Enable;
    private String Message;
    private String HomePage;

    public AppStatus(String newVersion, String linkUpdate, boolean isNew, boolean enable, String message, String homePage) {
        NewVersion = newVersion;
        LinkUpdate = linkUpdate;
        IsNew = isNew;
        Enable = enable;
        Message = message;
        HomePage = homePage;
    }

    public String getNewVersion() {
        return NewVersion;
    }

    public void setNewVersion(String newVersion) {
        NewVersion = newVersion;
    }

    public String getLinkUpdate() {
        return LinkUpdate;
    }

    public void setLinkUpdate(String linkUpdate) {
        LinkUpdate = linkUpdate;
    }

    public boolean isNew() {
        return IsNew;
    }

    public void setNew(boolean aNew) {
        IsNew = aNew;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getHomePage() {
        return HomePage;
    }

    public void setHomePage(String homePage) {
        HomePage = homePage;
    }
}
