package pelvarel.truemobile.caller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores one int under the key "value" in a private preferences file named by COLOR.
 */
public class GS_Config {
    private static final String COLOR = "setapi_key";

    /**
     * apply() writes in the background, so a read straight after still sees the new value in
     * memory.
     */
    public static void setReward(Context context, int Reward) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(COLOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("value", Reward);
        editor.apply();
    }


    /**
     * Returns 0 when nothing was stored or reading fails.
     */
    public static int getReward(Context context) {

        int value = 0;
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences(COLOR, Context.MODE_PRIVATE);
            value = sharedpreferences.getInt("value", 0);

        } catch (Exception e) {

        }
        return value;
    }

}
