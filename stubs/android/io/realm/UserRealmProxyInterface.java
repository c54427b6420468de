// Stand-in for the accessor interface that Realm's annotation processor generates for User
// (see io.realm.Realm).
package io.realm;

public interface UserRealmProxyInterface {
    String realmGet$Avatar();

    void realmSet$Avatar(String value);

    int realmGet$CustomerId();

    void realmSet$CustomerId(int value);

    String realmGet$FullName();

    void realmSet$FullName(String value);

    String realmGet$License();

    void realmSet$License(String value);

    String realmGet$SessionKey();

    void realmSet$SessionKey(String value);

    String realmGet$TotalDayStorage();

    void realmSet$TotalDayStorage(String value);

    int realmGet$TotalH264();

    void realmSet$TotalH264(int value);

    int realmGet$TotalMjpeg();

    void realmSet$TotalMjpeg(int value);

    String realmGet$UserName();

    void realmSet$UserName(String value);

    String realmGet$access_token();

    void realmSet$access_token(String value);

    String realmGet$refresh_token();

    void realmSet$refresh_token(String value);
}
