// Stand-in for Firebase's FirebaseInstanceIdService: a plain Service whose onTokenRefresh subclasses override.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    /**
     * Nothing here ever calls this.
     */
    public void onTokenRefresh() {
    }
}
