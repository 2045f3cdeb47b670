// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): the app's user, one per
// install (kept for the process); login gives it an id and reports on the main looper.
package com.kinvey.java;

import android.os.Handler;
import android.os.Looper;

import com.kinvey.android.callback.KinveyUserCallback;

import java.util.UUID;

public class User {
    private static String id;

    public void login(final KinveyUserCallback callback) {
        synchronized (User.class) {
            if (id == null) id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        }
        // Login never fails here.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(this));
    }

    public String getId() {
        return id;
    }
}
