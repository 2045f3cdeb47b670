package pelvarel.truemobile.caller.Location_recievers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {
    /**
     * The telephony manager the one call-state listener is registered with; a listener is added
     * only once for it, so each call is recorded and notified once.
     */
    private static TelephonyManager listenedTo;

    @Override
    public void onReceive(Context context, Intent intent) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            // Returning here stops repeated broadcasts from adding more listeners to the same
            // manager. A listener is added again only when a different instance comes back.
            if (telephony == listenedTo) return;
            listenedTo = telephony;
            PhoneCallStateListener customPhoneListener = new PhoneCallStateListener(context);
            telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

}
