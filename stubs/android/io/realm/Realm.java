// Stand-in for the Realm database (its served release needs native code that can't run here):
// an in-process store keyed by class and @PrimaryKey, with only the members the app calls.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {

    private static final Realm DEFAULT = new Realm();

    private final Map<Class<?>, Map<Object, Object>> mTables = new LinkedHashMap<>();

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void cancelTransaction() {
    }

    public void close() {
    }

    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Map<Object, Object> table = mTables.get(object.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            mTables.put(object.getClass(), table);
        }
        table.put(primaryKey(object), object);
        return object;
    }

    /**
     * The first stored object of the class, or null.
     */
    public synchronized <E extends RealmObject> E findFirst(Class<E> clazz) {
        Map<Object, Object> table = mTables.get(clazz);
        return table == null || table.isEmpty() ? null : clazz.cast(table.values().iterator().next());
    }

    public synchronized void deleteAll() {
        mTables.clear();
    }

    private static Object primaryKey(Object object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                try {
                    field.setAccessible(true);
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return object;
    }
}
