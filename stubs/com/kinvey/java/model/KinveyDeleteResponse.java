// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): how many entities a delete removed.
package com.kinvey.java.model;

public class KinveyDeleteResponse {
    private final int count;

    public KinveyDeleteResponse(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
