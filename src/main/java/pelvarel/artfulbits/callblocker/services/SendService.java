/*
 * Reports a blocked phone number to a remote API in the background. newIntent packs the number as
 * the "phone" extra. onHandleIntent runs on the IntentService worker thread, reads the extra,
 * skips a null or empty number, and sends it with the current Firebase instance ID token through
 * ApiFactory's service, logging either the result or the error.
 */
package pelvarel.artfulbits.callblocker.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import pelvarel.artfulbits.callblocker.api.ApiFactory;
import pelvarel.artfulbits.callblocker.object.SendResponse;

public class SendService extends IntentService {
    final String LOG_TAG = "okMe";
    public static final String EXTRA_PHONE = "phone";
    String phone;

    public SendService() {
        super("okMe");
    }

    public SendService(String name) {
        super(name);
    }

    public static Intent newIntent(Context packageContext, String phone) {
        Intent i = new Intent(packageContext, SendService.class);
        i.putExtra(EXTRA_PHONE, phone);

        return i;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.d(LOG_TAG, "onHandleIntent");
        // The number is also kept in a field, but only the local value is sent.
        phone = intent.getStringExtra(EXTRA_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            send(phone);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void send(String ph) {
        // The outcome is only logged, and a failed send is neither retried nor stored. getToken
        // can return null if no token has been generated yet, and that null is passed on as it is.
        ApiFactory.getService().send(ph, FirebaseInstanceId.getInstance().getToken())
                .subscribe(
                        (SendResponse s) -> Log.d(LOG_TAG, "Result: " + s.isResult()),
                        throwable -> Log.d(LOG_TAG, "Error: " + throwable.toString())
                );
    }
}
