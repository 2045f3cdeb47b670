package pelvarel.truemobile.caller.Location_recievers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import pelvarel.truemobile.caller.Mobilelocator_screens.MainActivity;
import pelvarel.truemobile.caller.R;

/**
 * Checks the result code of each broadcast it receives. On anything but RESULT_OK, it posts a
 * "Location sending failed" notification that opens MainActivity when tapped.
 */
public class SMSDeliverReceiver extends BroadcastReceiver {


    /**
     * Holds the context of the latest onReceive so sendNotification can reach system services.
     */
    Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        // Every non-OK code is treated the same, with no distinction between causes.
        switch(getResultCode())
        {
            case Activity.RESULT_OK:
                break;
            default:
                sendNotification();
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private void sendNotification() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity and removes activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_ONE_SHOT lets the tap intent fire only once.
        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle("Location sending failed")
                .setContentText("Please check your GPS signal strength and credit")
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT))
                .build();
        // The fixed id 0 means a later failure replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(0, notification);
    }
}
