// Stand-in for Firebase Instance ID: getToken returns one random token kept for the install (process).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    /**
     * Never null here; Firebase may return null before a token exists.
     */
    public String getToken() { return TOKEN; }
}
