// Stand-in for the interface of Realm's managed proxies (see io.realm.Realm); the in-process store
// makes no proxies, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
