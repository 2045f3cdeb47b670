// Stand-in for the Firebase Realtime Database's DataSnapshot: a copy of the value at a path.
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) { this.value = value; }

    public boolean exists() { return value != null; }

    /**
     * Gson maps fields; Firebase maps getters and setters.
     */
    public <T> T getValue(Class<T> valueType) { return value == null ? null : FirebaseDatabase.GSON.fromJson(value, valueType); }
}
