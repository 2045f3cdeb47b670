/*
 * Saves and reads one int under the key "Flage" in a private preferences file. setflage writes it
 * with apply, and getflage returns 0 when nothing has been stored.
 */
package pelvarel.truemobile.caller;

import android.content.Context;
import android.content.SharedPreferences;

public class GS_Constant {
    /**
     * Used only as the preferences file name, via String.valueOf, so changing it moves both the
     * setter and the getter to a different file.
     */
    private static final int FLAGE = 0;

    public static void setflage(Context context, int flag) {

        SharedPreferences sharedpreferences = context.getSharedPreferences(
                String.valueOf(FLAGE), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("Flage", flag);
        editor.apply();

    }

    public static int getflage(Context context) {

        int value = 0;
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences(
                    String.valueOf(FLAGE), Context.MODE_PRIVATE);
            value = sharedpreferences.getInt("Flage", 0);

        } catch (Exception e) {
            value = Integer.parseInt("");
        }
        return value;
    }
}
