// Stand-in for Realm (its engine is Android-native and can't load on the JVM): objects kept in memory
// for the process, per model class, keyed by the @PrimaryKey field.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, Map<Object, Object>> tables = new HashMap<>();

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public <E> E copyToRealmOrUpdate(E object) {
        // With no @PrimaryKey field, the object is its own key; Realm throws instead.
        Object key = object;
        try {
            for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        f.setAccessible(true);
                        key = f.get(object);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Map<Object, Object> table = table(object.getClass());
        synchronized (table) {
            table.put(key, object);
        }
        // Same instance, not a managed copy.
        return object;
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(table(type));
    }

    private Map<Object, Object> table(Class<?> type) {
        synchronized (tables) {
            Map<Object, Object> t = tables.get(type);
            if (t == null) tables.put(type, t = new LinkedHashMap<>());
            return t;
        }
    }
}
