// Stand-in for Realm (its engine is Android-native and can't load on the JVM): a list of models.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
