// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): the client; its
// collections are kept in memory for the process and shared by every Client.
package com.kinvey.android;

import android.content.Context;

import com.google.api.client.json.GenericJson;
import com.kinvey.java.User;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Client {
    static final Map<String, Map<Object, GenericJson>> COLLECTIONS = new HashMap<>();
    private static final User USER = new User();

    private Client() {
    }

    public <T extends GenericJson> AsyncAppData<T> appData(String collection, Class<T> type) {
        synchronized (COLLECTIONS) {
            Map<Object, GenericJson> c = COLLECTIONS.get(collection);
            if (c == null) COLLECTIONS.put(collection, c = new LinkedHashMap<>());
            return new AsyncAppData<>(c, type, USER);
        }
    }

    public User user() {
        return USER;
    }

    public static class Builder {
        /**
         * Key, secret and context are ignored; no server is contacted.
         */
        public Builder(String appKey, String appSecret, Context context) {
        }

        public Client build() {
            return new Client();
        }
    }
}
