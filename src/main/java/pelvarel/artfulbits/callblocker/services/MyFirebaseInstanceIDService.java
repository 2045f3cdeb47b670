/*
 * Receives Firebase instance ID token refreshes and ignores them, since SendService reads the
 * current token when it sends.
 */
package pelvarel.artfulbits.callblocker.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
    }
}
