/*
 * Screens incoming calls from phone state broadcasts. On a ringing state with a number, it reduces
 * the number to digits and picks a policy from SettingHelper's two switches and DBHelper's clean
 * list and black list. Each decision is logged as a Blocked record. A blocked call has the current
 * ringer mode saved, the phone silenced, the call ended and the isBlocked flag set. On the idle
 * state that flag causes the saved ringer mode to be restored and the flag cleared, so the two
 * states pair up across broadcasts through SettingHelper. DBHelper and SettingHelper must both be
 * initialized before a broadcast arrives.
 */
package pelvarel.artfulbits.callblocker.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import pelvarel.artfulbits.callblocker.database.DBHelper;
import pelvarel.artfulbits.callblocker.helpers.SettingHelper;
import pelvarel.artfulbits.callblocker.object.Blocked;
import pelvarel.artfulbits.callblocker.services.SendService;

public class PhoneStateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        // A ringing broadcast without the number extra (a withheld caller, or the first of the two
        // broadcasts newer systems send) has nothing to screen and is passed over.
        if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)
                && intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {

            // Only digits are kept, so "+38 (050) 123-45-67" becomes "380501234567". isContact
            // reduces contact numbers the same way, so both sides compare alike.
            final String incomingNumber = getValidPhone(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));

            // The clean list is checked before any setting, so a number on it is let through even
            // when blocking is enabled.
            if(DBHelper.getInstance().isCleanList(incomingNumber)) {
                // The last argument is a Unix time in seconds, and false records that the call was
                // allowed.
                DBHelper.getInstance().saveBlocked(new Blocked(
                        incomingNumber, "Number in the clean list", false, System.currentTimeMillis() / 1000));
            } else if (SettingHelper.getInstance().isBlockNoContact() && SettingHelper.getInstance().isBlacklisting()) {
                // Without the contacts permission the contact check cannot run, so in this branch
                // only the black list can block.
                if(ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    if(DBHelper.getInstance().isBlackList(incomingNumber)) {
                        DBHelper.getInstance().saveBlocked(new Blocked(
                                incomingNumber, "Is in the black list", true, System.currentTimeMillis() / 1000));

                        // The phone is silenced before the call is ended. It therefore stays quiet
                        // even if ending the call fails, since blockCall only prints its errors.
                        setRingerMode(context, true);
                        blockCall(context);
                        // The flag tells the later idle broadcast that the ringer mode must be
                        // restored.
                        SettingHelper.getInstance().saveBlocked(true);
                    } else {
                        DBHelper.getInstance().saveBlocked(new Blocked(
                                incomingNumber, "No permission to access the contact list", false, System.currentTimeMillis() / 1000));
                    }
                } else if(DBHelper.getInstance().isBlackList(incomingNumber)) {
                    DBHelper.getInstance().saveBlocked(new Blocked(
                            incomingNumber, "Is in the black list", true, System.currentTimeMillis() / 1000));

                    setRingerMode(context, true);
                    blockCall(context);
                    SettingHelper.getInstance().saveBlocked(true);
                } else if (!isContact(context, incomingNumber)) {
                    setRingerMode(context, true);
                    blockCall(context);
                    SettingHelper.getInstance().saveBlocked(true);
                    DBHelper.getInstance().saveBlocked(new Blocked(
                            incomingNumber, "Not in contact list", true, System.currentTimeMillis() / 1000));
                    // Only numbers blocked for not being contacts are reported, and black list
                    // hits are not.
                    context.startService(SendService.newIntent(context, incomingNumber));
                } else {
                    DBHelper.getInstance().saveBlocked(new Blocked(
                            incomingNumber, "Number in the contact list", false, System.currentTimeMillis() / 1000));
                }
            } else if (SettingHelper.getInstance().isBlockNoContact()){
                // With only the no-contact switch on and no permission, nothing can be checked,
                // and the call is let through.
                if(ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    DBHelper.getInstance().saveBlocked(new Blocked(
                            incomingNumber, "No permission to access the contact list", false, System.currentTimeMillis() / 1000));
                } else if (!isContact(context, incomingNumber)) {
                    setRingerMode(context, true);
                    blockCall(context);
                    SettingHelper.getInstance().saveBlocked(true);
                    DBHelper.getInstance().saveBlocked(new Blocked(
                            incomingNumber, "Not in contact list", true, System.currentTimeMillis() / 1000));
                    context.startService(SendService.newIntent(context, incomingNumber));
                } else {
                    DBHelper.getInstance().saveBlocked(new Blocked(
                            incomingNumber, "Number in the contact list", false, System.currentTimeMillis() / 1000));
                }
            } else if (SettingHelper.getInstance().isBlacklisting()) {
                // With only the black list switch on, contacts are not consulted.
                if(DBHelper.getInstance().isBlackList(incomingNumber)) {
                    DBHelper.getInstance().saveBlocked(new Blocked(
                            incomingNumber, "Is in the black list", true, System.currentTimeMillis() / 1000));
                    setRingerMode(context, true);
                    blockCall(context);
                    SettingHelper.getInstance().saveBlocked(true);
                } else {
                    DBHelper.getInstance().saveBlocked(new Blocked(
                            incomingNumber, "Number not in the blacklist", false, System.currentTimeMillis() / 1000));
                }
            } else {
                DBHelper.getInstance().saveBlocked(new Blocked(
                        incomingNumber, "Block incoming calls disabled",false, System.currentTimeMillis() / 1000));
            }
        } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // The ringer is touched on idle only when this receiver silenced it. Off-hook states
            // are ignored.
            if (SettingHelper.getInstance().isBlocked()) {
                setRingerMode(context, false);
                SettingHelper.getInstance().saveBlocked(false);
            }
        }
    }

    //End the current call
    private void blockCall(Context context) {
        // The hidden getITelephony method is reached by reflection and made accessible, and
        // endCall is then invoked on the object it returns. If any step throws, the stack trace is
        // printed and the call stays silenced but not ended.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> classTelephony = Class.forName(telephonyManager.getClass().getName());
            Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");

            methodGetITelephony.setAccessible(true);

            Object telephonyInterface = methodGetITelephony.invoke(telephonyManager);
            Class<?> telephonyInterfaceClass = Class.forName(telephonyInterface.getClass().getName());
            Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");

            methodEndCall.invoke(telephonyInterface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Set off ring mode or restore
    private void setRingerMode(Context context, boolean isOff) {
        // When silencing, the current mode is saved first so that the idle broadcast can put it
        // back.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if(isOff) {
            SettingHelper.getInstance().saveRingerMode(audioManager.getRingerMode());
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            // The restored value is whatever was last saved, or 0 if nothing was.
            audioManager.setRingerMode(SettingHelper.getInstance().getRingerMode());
        }
    }

    //Check is contact
    private boolean isContact(Context context, String number) {
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        // There is no selection, so every phone row of every contact is read and matched in Java.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DATA}, null, null, null);
        // If the query fails, the caller is treated as a contact and the call is let through.
        if (cur == null) {
            return true;
        }
        if (cur.moveToFirst()) {
            do {
                String phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                phone = getValidPhone(phone);
                // A suffix match in either direction lets "380501234567" match a contact
                // "0501234567". A contact with no digits becomes "", which every number ends with,
                // so it is passed over, and a caller with no digits matches no contact.
                if (!phone.isEmpty() && !number.isEmpty() && (number.endsWith(phone) || phone.endsWith(number))) {
                    // The cursor is closed on both exits, here on a match and below after the last
                    // row.
                    cur.close();
                    return true;
                }
            } while (cur.moveToNext());
        }

        cur.close();
        return false;
    }

    //Get a normal phone number
    public String getValidPhone(String phone) {
        // Strips every non-digit character, for example "+1 (555) 010" becomes "1555010". A number
        // with no digits becomes "".
        return phone.replaceAll("[^\\d]", "");
    }
}
