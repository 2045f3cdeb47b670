// Stand-in for the Kinvey SDK (a backend server; the SDK is not served): callback of a login.
package com.kinvey.android.callback;

import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;

public interface KinveyUserCallback extends KinveyClientCallback<User> {
}
