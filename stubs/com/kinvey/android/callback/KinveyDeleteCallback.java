// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): callback of a delete.
package com.kinvey.android.callback;

import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.model.KinveyDeleteResponse;

public interface KinveyDeleteCallback extends KinveyClientCallback<KinveyDeleteResponse> {
}
