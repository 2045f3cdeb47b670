// Stand-in for Realm (its engine is Android-native and can't load on the JVM): the configuration of
// the one in-memory realm.
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
