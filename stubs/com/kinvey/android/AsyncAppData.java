// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): one collection; save,
// query and delete work on the in-memory store and report on the main looper.
package com.kinvey.android;

import android.os.Handler;
import android.os.Looper;

import com.google.api.client.json.GenericJson;
import com.kinvey.android.callback.KinveyDeleteCallback;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;
import com.kinvey.java.model.KinveyMetaData;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AsyncAppData<T extends GenericJson> {
    private final Map<Object, GenericJson> store;
    private final Class<T> type;
    private final User user;
    private final Handler main = new Handler(Looper.getMainLooper());

    AsyncAppData(Map<Object, GenericJson> store, Class<T> type, User user) {
        this.store = store;
        this.type = type;
        this.user = user;
    }

    @SuppressWarnings("unchecked")
    public void get(Query query, final KinveyListCallback<T> callback) {
        List<T> found = new ArrayList<>();
        synchronized (Client.COLLECTIONS) {
            for (GenericJson e : store.values()) {
                // Ignores _acl read rights, which Kinvey's server enforces.
                if (query.matches(e)) found.add((T) e.clone());
            }
        }
        final T[] result = found.toArray((T[]) Array.newInstance(type, found.size()));
        main.post(() -> callback.onSuccess(result));
    }

    @SuppressWarnings("unchecked")
    public void save(T entity, final KinveyClientCallback<T> callback) {
        final T saved = (T) entity.clone();
        // Ids are made here; Kinvey's server assigns them and adds _kmd, which this stub omits.
        if (saved.get("_id") == null) saved.put("_id", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        Object acl = saved.get("_acl");
        if (acl == null) saved.put("_acl", acl = new KinveyMetaData.AccessControlList());
        Map<String, Object> aclMap = (Map<String, Object>) acl;
        if (aclMap.get("creator") == null) aclMap.put("creator", user.getId());
        synchronized (Client.COLLECTIONS) {
            store.put(saved.get("_id"), saved.clone());
        }
        main.post(() -> callback.onSuccess(saved));
    }

    public void delete(String id, final KinveyDeleteCallback callback) {
        synchronized (Client.COLLECTIONS) {
            store.remove(id);
        }
        main.post(() -> callback.onSuccess(new KinveyDeleteResponse()));
    }
}
