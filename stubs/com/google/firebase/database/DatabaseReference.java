// Stand-in for the Firebase Realtime Database's DatabaseReference: a path into the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        StringBuilder p = new StringBuilder(path);
        // No check for characters Firebase rejects in keys.
        for (String k : pathString.split("/")) if (!k.isEmpty()) p.append(p.length() == 0 ? "" : "/").append(k);
        return new DatabaseReference(db, p.toString());
    }

    public Task<Void> setValue(Object value) {
        db.set(path, value);
        return new Task<>(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.watch(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unwatch(path, listener);
    }
}
