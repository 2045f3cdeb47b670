// Stand-in for the Firebase Realtime Database (a server): one in-memory JSON tree for the process.
// Beans are stored as their fields (through Gson); null removes a subtree (and parents left
// empty). A value listener gets the current value when added and again whenever the value at its
// path changes, both on the main looper, until it is removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    static final Gson GSON = new Gson();
    private final JsonObject root = new JsonObject();
    private final List<Watch> watches = new ArrayList<>();

    private static final class Watch {
        final String path;
        final ValueEventListener listener;
        JsonElement last;

        Watch(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() { return INSTANCE; }

    public DatabaseReference getReference() { return new DatabaseReference(this, ""); }

    private JsonElement get(String path) {
        JsonElement e = root;
        for (String k : keys(path)) {
            e = e instanceof JsonObject ? ((JsonObject) e).get(k) : null;
            if (e == null) return null;
        }
        return e.deepCopy();
    }

    synchronized void set(String path, Object value) {
        // Lists stay JSON arrays here; Firebase stores them as children keyed by index.
        JsonElement v = value == null ? null : GSON.toJsonTree(value);
        if (v != null && (v.isJsonNull() || v.isJsonObject() && v.getAsJsonObject().size() == 0)) v = null;
        String[] k = keys(path);
        if (k.length == 0) {
            for (String old : new ArrayList<>(root.keySet())) root.remove(old);
            // A non-object value at the root is dropped here; Firebase can store one.
            if (v instanceof JsonObject) for (String n : ((JsonObject) v).keySet()) root.add(n, ((JsonObject) v).get(n));
        } else {
            put(root, k, 0, v);
        }
        for (Watch w : watches) {
            JsonElement now = get(w.path);
            if (!Objects.equals(now, w.last)) notify(w, now);
        }
    }

    synchronized void watch(String path, ValueEventListener listener) {
        Watch w = new Watch(path, listener);
        watches.add(w);
        notify(w, get(path));
    }

    synchronized void unwatch(String path, ValueEventListener listener) {
        watches.removeIf(w -> w.path.equals(path) && w.listener == listener);
    }

    private void notify(final Watch w, final JsonElement value) {
        w.last = value;
        new Handler(Looper.getMainLooper()).post(() -> w.listener.onDataChange(new DataSnapshot(value)));
    }

    /** Writes v (null removes) under o at keys k[i..]; returns whether o is left empty. */
    private static boolean put(JsonObject o, String[] k, int i, JsonElement v) {
        if (i == k.length - 1) {
            if (v == null) o.remove(k[i]);
            else o.add(k[i], v);
        } else {
            JsonElement c = o.get(k[i]);
            if (!(c instanceof JsonObject)) {
                if (v == null) return o.size() == 0;
                c = new JsonObject();
                o.add(k[i], c);
            }
            if (put((JsonObject) c, k, i + 1, v)) o.remove(k[i]);
        }
        return o.size() == 0;
    }

    private static String[] keys(String path) { return path.isEmpty() ? new String[0] : path.split("/"); }
}
