/*
 * Static checks for whether the app already holds single runtime permissions, plus one call that
 * asks for every missing permission out of a set of eight at once. The single checks use
 * checkCallingOrSelfPermission and never prompt the user. getMultiplePermissions uses
 * ContextCompat and opens the system dialog, so its caller must handle the answer in the
 * activity's result callback.
 */
package pelvarel.truemobile.caller.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * TargetApi only quiets lint about API 23 calls; it does not stop the class from loading on older
 * versions.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Permissions {


    @SuppressLint("WrongConstant")
    public static boolean hasLocationPermissions(Context context) {
        // Either fine or coarse location counts, so a coarse grant alone returns true.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean hasSMSPermission(Context context) {
        // Checks SEND_SMS, the same permission as hasSendSMSPermission, so the two always agree.
        if (context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean hasReadSMSPermission(Context context) {
        // READ_SMS is never among the permissions getMultiplePermissions requests.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean hasContactsPermissions(Context context) {
        // Same READ_CONTACTS check as hasReadContactPermission, so the two always agree.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean hasPhoneStatePermission(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean hasSendSMSPermission(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean hasCallPhonePermission(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean hasReadContactPermission(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean hasReadCallLogPermission(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }
    @SuppressLint("WrongConstant")
    public static boolean hasMutePermission(Context context) {
        // Looks only at the ACCESS_NOTIFICATION_POLICY grant, which getMultiplePermissions also
        // requests.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NOTIFICATION_POLICY) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }



    /**
     * Returns true only when all eight permissions are already granted. Otherwise it asks for just
     * the missing ones and returns false, and the answer arrives in the activity's
     * onRequestPermissionsResult with the given request code.
     */
    public static boolean getMultiplePermissions(Activity context, int requestCode) {
        // All eight states are read before any request, so one dialog batch covers every missing
        // permission.
        int callPhone = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        int phonestate = ContextCompat.checkSelfPermission(context, (Manifest.permission.READ_PHONE_STATE));
        int locationfine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int readcontact = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        int recievesms = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS);
        int sendsms = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
        int setmutepermission=ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        int readcalllog = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);

        List<String> listPermissionsNeeded = new ArrayList<>();
        // Only fine location is requested here, while hasLocationPermissions also accepts coarse.
        if (locationfine != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (callPhone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }


        if (phonestate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }


        if (readcontact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }


        if (recievesms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }

        if (sendsms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (setmutepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        }
        if (readcalllog != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        }

        // Example: if only SEND_SMS and READ_CALL_LOG are denied, the array holds those two in
        // that order and the method returns false. The array order follows these if-blocks, not
        // the order of the checks above.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
            return false;
        }

        // Reached only when the list is empty, so no dialog is shown.
        return true;
    }
}
