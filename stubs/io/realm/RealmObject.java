// Stand-in for Realm (its engine is Android-native and can't load on the JVM): base class of the models.
package io.realm;

public abstract class RealmObject {
}
