// Stand-in for Realm (its engine is Android-native and can't load on the JVM): names a realm; equal
// names reach the same data.
package io.realm;

public class RealmConfiguration {
    final String name;

    RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm");
        }
    }
}
