/*
 * Handles incoming calls by checking the caller against the blacklist held in AppPreferences. On a
 * match it ends the call and saves a RecevedCallsModel record to Realm. If push notifications are
 * enabled, it also posts a notification. Only the ringing state is acted on, and the ring stream
 * is muted around the check so a blocked call stays quiet. The context given at construction
 * serves every service, preference and database access, while getContactName and formatDateAndTime
 * supply the name and readable time stored with each record.
 */
package pelvarel.truemobile.caller.Location_recievers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.widget.Toast;

import br.com.goncalves.pugnotification.notification.PugNotification;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Method;
import java.util.Calendar;

import pelvarel.truemobile.caller.Data_models.BlackListArray;
import pelvarel.truemobile.caller.Data_models.RecevedCallsModel;
import pelvarel.truemobile.caller.Mobilelocator_screens.ReceievedCallsActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.BlackListSettingsScreen;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;

public class PhoneCallStateListener extends PhoneStateListener{

    private Context context;

    PhoneCallStateListener(Context context) {
        super();
        this.context = context;
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {

            // Only ringing is handled; idle and off-hook changes go to default. The blacklist scan
            // and any call ending run synchronously between mute and unmute, so the ring stream
            // stays muted for that whole time.
            case TelephonyManager.CALL_STATE_RINGING:

                AudioManager audioManager = (AudioManager)context. getSystemService(Context.AUDIO_SERVICE);
                try {
                    // A failure to mute is only logged; the blacklist check still runs.
                    audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                TelephonyManager telephony = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);

                checkForCallBlock(context,incomingNumber,telephony);

                try {
                    // Unmuting runs for matched and unmatched callers alike, restoring the ring
                    // for the next call.
                    audioManager.setStreamMute(AudioManager.STREAM_RING, false);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;

            default:
                break;

        }
        super.onCallStateChanged(state, incomingNumber);
    }


    @SuppressLint("WrongConstant")
    private void checkForCallBlock(Context context,String incomingNumber,TelephonyManager telephony) {
        BlackListArray blackList=AppPreferences.getBlackList(context);

        // PhoneNumberUtils.compare tolerates formatting differences between the two numbers. The
        // first match ends the method, so a number listed twice is blocked, saved and notified
        // once.
        for (int i = 0; i < blackList.getBlackLists().size(); i++) {

            if (PhoneNumberUtils.compare(context, incomingNumber, blackList.getBlackLists().get(i).contactNo)) {
                // look up the hidden telephony interface via reflection and end the call through it
                try {
                    Class c = Class.forName(telephony.getClass().getName());
                    Method m = c.getDeclaredMethod("getITelephony");
                    m.setAccessible(true);

                    Object telephonyInterface = m.invoke(telephony);
                    telephonyInterface.getClass().getDeclaredMethod("endCall").invoke(telephonyInterface);
                } catch (Exception e) {
                    // Any failure in the reflective calls is shown as toast text, and the record
                    // and notification below still follow.
                    Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                }
                saveToRealm(context,incomingNumber);
                if (AppPreferences.isPushNotification(context))
                pushNotification(context, incomingNumber);
                return;
            }
        }
    }
    /**
     * Looks up the display name of the first contact matching the number through the contacts
     * phone-lookup URI. It returns null only when the query gives no cursor, and "Unknown" when no
     * contact matches or the name is empty.
     */
    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if(cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        if (contactName==null||contactName.isEmpty()){
            contactName="Unknown";
        }

        return contactName;
    }

    /**
     * Renders a millisecond timestamp with the device's locale time format, then a space, then its
     * locale date format.
     */
    @SuppressLint("NewApi")
    private String formatDateAndTime(Context con, long time) {
        String timeText;
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(time);
        String dateText;
        java.text.DateFormat df = DateFormat.getDateFormat(con);
        timeText = DateFormat.getTimeFormat(con).format(from.getTime());
        dateText = df.format(from.getTime());
        return timeText + " " + dateText;
    }

    /**
     * Posts an auto-cancelling notification whose tap opens ReceievedCallsActivity and whose
     * button opens BlackListSettingsScreen.
     */
    public void pushNotification(Context context,String phoneNo) {
        PendingIntent notificIntent;
        PendingIntent buttonPendingIntent;
        notificIntent = PendingIntent.getActivity(context, 0, new Intent(context, ReceievedCallsActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK), 0);
        buttonPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, BlackListSettingsScreen.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK), 0);
        try {

            // The identifier is the number parsed as an int, so repeated blocks of one number
            // replace its own notification. A number like "5551234" parses, but one with a leading
            // + or beyond int range throws and falls to the catch.
            PugNotification.with(context)
                    .load()
                    .identifier(Integer.parseInt(phoneNo))
                    .autoCancel(true)
                    .click(notificIntent)
                    .sound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/silence"))
                    .button(R.drawable.ic_settings_push  , "Disable Notification", buttonPendingIntent)
                    .title(context.getString(R.string.app_name))
                    .message("Blacklist call rejected \n" + phoneNo)
                    .smallIcon(R.drawable.ic_calllogs)
                    .largeIcon(R.mipmap.app_icon)
                    .flags(Notification.DEFAULT_ALL)
                    .simple()
                    .build();
        } catch (Exception e) {
            // Same notification without an identifier, so the library's default id is used.
            PugNotification.with(context)
                    .load()
                    .autoCancel(true)
                    .click(notificIntent)
                    .button(R.drawable.ic_settings_push  , "Disable Notification", buttonPendingIntent)
                    .title(context.getString(R.string.app_name))
                    .sound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/silence"))
                    .message("Blacklist call rejected \n" + phoneNo)
                    .smallIcon(R.drawable.ic_calllogs)
                    .largeIcon(R.mipmap.app_icon)
                    .flags(Notification.DEFAULT_ALL)
                    .simple()
                    .build();
        }
    }

    /**
     * Builds a record from the contact name, the raw number, the current time in milliseconds as
     * text and its formatted form. It is stored with copyToRealmOrUpdate, which inserts it or
     * replaces a row with the same primary key.
     */
    public void saveToRealm(Context context,String phoneNo) {
        RecevedCallsModel recevedCallsModel=new RecevedCallsModel();

        recevedCallsModel.setCallerName(getContactName(context,phoneNo));
        recevedCallsModel.setCallerPhoneNumber(phoneNo);

            recevedCallsModel.setTimeInMills(String.valueOf(System.currentTimeMillis()));
        // The clock is read a second time here, so this text can differ from the stored
        // milliseconds by a few milliseconds.
        recevedCallsModel.setDateAndTime(formatDateAndTime(context,System.currentTimeMillis()));

        // add realm
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .build();
        Realm.setDefaultConfiguration(realmConfig);
        Realm.getInstance(realmConfig);
        Realm realm=Realm.getInstance(realmConfig);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(recevedCallsModel);
        realm.commitTransaction();
    }
}
