// Stand-in for Realm's model base class (see Realm.java); it holds no fields, so Gson sees none.
package io.realm;

public abstract class RealmObject {
}
