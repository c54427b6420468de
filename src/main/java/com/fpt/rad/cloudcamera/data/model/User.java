/*
 * Stores the signed-in user's profile, storage counts and session credentials as a Realm object
 * keyed by CustomerId. Every public getter and setter goes through the matching realmGet$ or
 * realmSet$ method rather than the field. Both constructors do the same, after first injecting
 * Realm's object context when the instance is a RealmObjectProxy. On a plain unmanaged User those
 * accessors just read and write the Java fields, while a Realm proxy subclass can override them so
 * that the same calls reach the stored record.
 */
package com.fpt.rad.cloudcamera.data.model;

import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class User extends RealmObject implements UserRealmProxyInterface {

    @PrimaryKey
    private int CustomerId;

    private String FullName;

    private String UserName;

    private int TotalH264;

    private int TotalMjpeg;

    private String TotalDayStorage;

    private String SessionKey;

    private String Avatar;

    private String License;

    /**
     * The token fields use snake_case names, while their public accessors are getAccessToken,
     * setAccessToken, getRefreshToken and setRefreshToken. The realmGet$ and realmSet$ names here
     * follow the field names exactly.
     */
    private String access_token;

    private String refresh_token;

    /**
     * Realm needs a public no-argument constructor to create instances. Because of the instanceof
     * check, only proxy instances get an object context injected, and a plain new User() skips
     * that step.
     */
    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Assigns through the realmSet$ methods rather than the fields, so on a proxy each value goes
     * through the overriding accessor. The context injection above must run before these calls.
     */
    public User(int customerId, String fullName, String userName, int totalH264, int totalMjpeg, String totalDayStorage, String sessionKey, String avatar, String license, String access_token, String refresh_token) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$CustomerId(customerId);
        realmSet$FullName(fullName);
        realmSet$UserName(userName);
        realmSet$TotalH264(totalH264);
        realmSet$TotalMjpeg(totalMjpeg);
        realmSet$TotalDayStorage(totalDayStorage);
        realmSet$SessionKey(sessionKey);
        realmSet$Avatar(avatar);
        realmSet$License(license);
        realmSet$access_token(access_token);
        realmSet$refresh_token(refresh_token);
    }

    public int getCustomerId() {
        return realmGet$CustomerId();
    }

    /**
     * Each setter writes through realmSet$. On a managed instance, Realm allows that write only
     * inside a write transaction.
     */
    public void setCustomerId(int customerId) {
        realmSet$CustomerId(customerId);
    }

    public String getFullName() {
        return realmGet$FullName();
    }

    public void setFullName(String fullName) {
        realmSet$FullName(fullName);
    }

    public String getUserName() {
        return realmGet$UserName();
    }

    public void setUserName(String userName) {
        realmSet$UserName(userName);
    }

    public int getTotalH264() {
        return realmGet$TotalH264();
    }

    public void setTotalH264(int totalH264) {
        realmSet$TotalH264(totalH264);
    }

    public int getTotalMjpeg() {
        return realmGet$TotalMjpeg();
    }

    public void setTotalMjpeg(int totalMjpeg) {
        realmSet$TotalMjpeg(totalMjpeg);
    }

    public String getTotalDayStorage() {
        return realmGet$TotalDayStorage();
    }

    public void setTotalDayStorage(String totalDayStorage) {
        realmSet$TotalDayStorage(totalDayStorage);
    }

    public String getSessionKey() {
        return realmGet$SessionKey();
    }

    public void setSessionKey(String sessionKey) {
        realmSet$SessionKey(sessionKey);
    }

    public String getAvatar() {
        return realmGet$Avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$Avatar(avatar);
    }

    public String getLicense() {
        return realmGet$License();
    }

    public void setLicense(String license) {
        realmSet$License(license);
    }

    public String getAccessToken() {
        return realmGet$access_token();
    }

    public void setAccessToken(String access_token) {
        realmSet$access_token(access_token);
    }

    public String getRefreshToken() {
        return realmGet$refresh_token();
    }

    public void setRefreshToken(String refresh_token) {
        realmSet$refresh_token(refresh_token);
    }

    /**
     * These accessors read only the Java fields, so on an unmanaged User they act as plain
     * getters. The public getters call them, which lets a proxy subclass redirect every read by
     * overriding just these methods.
     */
    @Override
    public String realmGet$Avatar() {
        return Avatar;
    }

    @Override
    public int realmGet$CustomerId() {
        return CustomerId;
    }

    @Override
    public String realmGet$FullName() {
        return FullName;
    }

    @Override
    public String realmGet$License() {
        return License;
    }

    @Override
    public String realmGet$SessionKey() {
        return SessionKey;
    }

    @Override
    public String realmGet$TotalDayStorage() {
        return TotalDayStorage;
    }

    @Override
    public int realmGet$TotalH264() {
        return TotalH264;
    }

    @Override
    public int realmGet$TotalMjpeg() {
        return TotalMjpeg;
    }

    @Override
    public String realmGet$UserName() {
        return UserName;
    }

    @Override
    public String realmGet$access_token() {
        return access_token;
    }

    @Override
    public String realmGet$refresh_token() {
        return refresh_token;
    }

    /**
     * These are the setter counterparts of the realmGet$ methods and have no validation. Null
     * Strings and any int, including 0 for CustomerId, are stored exactly as given.
     */
    @Override
    public void realmSet$Avatar(String avatar) {
        Avatar = avatar;
    }

    @Override
    public void realmSet$CustomerId(int customerId) {
        CustomerId = customerId;
    }

    @Override
    public void realmSet$FullName(String fullName) {
        FullName = fullName;
    }

    @Override
    public void realmSet$License(String license) {
        License = license;
    }

    @Override
    public void realmSet$SessionKey(String sessionKey) {
        SessionKey = sessionKey;
    }

    @Override
    public void realmSet$TotalDayStorage(String totalDayStorage) {
        TotalDayStorage = totalDayStorage;
    }

    @Override
    public void realmSet$TotalH264(int totalH264) {
        TotalH264 = totalH264;
    }

    @Override
    public void realmSet$TotalMjpeg(int totalMjpeg) {
        TotalMjpeg = totalMjpeg;
    }

    @Override
    public void realmSet$UserName(String userName) {
        UserName = userName;
    }

    @Override
    public void realmSet$access_token(String access_token) {
        this.access_token = access_token;
    }

    @Override
    public void realmSet$refresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
