// Stand-in for Google Sign-In's GoogleSignInApi: the sign-in intent names an account picker that does
// not exist here; a result intent signs in only when it carries an account in the EXTRA_* extras
// (as a test's own result intent does).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "signin.email";
    public static final String EXTRA_DISPLAY_NAME = "signin.displayName";
    public static final String EXTRA_PHOTO_URL = "signin.photoUrl";

    /**
     * The client and its sign-in options are ignored here, unlike the real API.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) return new GoogleSignInResult(null);
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), photo == null ? null : Uri.parse(photo)));
    }
}
