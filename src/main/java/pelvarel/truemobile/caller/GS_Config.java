/*
 * setReward and getReward use the same file and key, so the value one writes is the value the
 * other reads. Writes use apply, which saves in the background; reads return 0 when nothing has
 * been stored yet.
 */
package pelvarel.truemobile.caller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores one int under the key "value" in a private preferences file named by PREFS_NAME.
 */
public class GS_Config {
    private static final String PREFS_NAME = "setapi_key";

    public static void setReward(Context context, int reward) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("value", reward);
        editor.apply();
    }


    public static int getReward(Context context) {

        // Stays 0 if getInt throws, for example when a value of another type is stored under the
        // key, so callers never see the exception.
        int value = 0;
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            value = sharedpreferences.getInt("value", 0);

        } catch (Exception e) {

        }
        return value;
    }

}
