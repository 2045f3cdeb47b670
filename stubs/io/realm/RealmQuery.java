// Stand-in for Realm (its engine is Android-native and can't load on the JVM): a query over one model class.
package io.realm;

import java.util.Collection;
import java.util.Map;

public class RealmQuery<E> {
    private final Map<Object, Object> table;

    RealmQuery(Map<Object, Object> table) {
        this.table = table;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        synchronized (table) {
            // A snapshot; Realm's results are live.
            return new RealmResults<>((Collection<E>) table.values());
        }
    }
}
