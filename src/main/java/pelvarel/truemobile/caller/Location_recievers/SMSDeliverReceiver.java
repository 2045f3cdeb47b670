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

public class SMSDeliverReceiver extends BroadcastReceiver {


    Context mContect;
    @Override
    public void onReceive(Context context, Intent arg1) {
        mContect=context;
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
        Intent intent = new Intent(mContect, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager barmag = (NotificationManager) mContect.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification barNotify = new NotificationCompat.Builder(mContect)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle("Location sending failed")
                .setContentText("Please check your GPS signal strength and credit")
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(mContect, 0, intent, PendingIntent.FLAG_ONE_SHOT))
                .build();
        barmag.notify(0, barNotify);
    }
}
