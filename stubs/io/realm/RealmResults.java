// Stand-in for Realm (its engine is Android-native and can't load on the JVM): the objects a query found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<? extends E> found) {
        super(found);
    }
}
