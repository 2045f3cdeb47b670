// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): callback of a query.
package com.kinvey.android.callback;

import com.kinvey.java.core.KinveyClientCallback;

public interface KinveyListCallback<T> extends KinveyClientCallback<T[]> {
}
