// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): result callback of a request.
package com.kinvey.java.core;

public interface KinveyClientCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable error);
}
