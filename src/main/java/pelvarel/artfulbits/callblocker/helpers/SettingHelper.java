/*
 * Stores the call blocker's settings in a private SharedPreferences file: the ringer mode saved
 * before silencing, a flag marking that a block is in progress, and the two blocking switches. A
 * single instance is built by init and fetched with getInstance. getInstance returns null until
 * init has run, so init must come first. Each save writes one key with apply, which persists
 * asynchronously. Each getter falls back to 0 or false when its key is absent.
 */
package pelvarel.artfulbits.callblocker.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingHelper {

    private static final String SETTINGS = "settings";
    private static final String RINGER_MODE = "RingerMode";
    private static final String IS_BLOCKED = "isBlocked";
    private static final String IS_BLOCK_NO_CONTACT = "isBlockNoContact";
    private static final String IS_BLACKLISTING = "isBlockedNoContact";

    private static SettingHelper instance;
    private SharedPreferences mySharedPreferences;

    private SettingHelper(Context context) {
        mySharedPreferences = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Later calls are ignored, so the preferences opened with the first context are kept.
        if (instance == null) instance = new SettingHelper(context);
    }

    public static synchronized SettingHelper getInstance() {
        return instance;
    }

    public void saveRingerMode(int r_mode) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(RINGER_MODE, r_mode);
        editor.apply();
    }

    public void saveBlocked(boolean is_blocked) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(IS_BLOCKED, is_blocked);
        editor.apply();
    }

    public void saveBlockNoContact(boolean is_blocked) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(IS_BLOCK_NO_CONTACT, is_blocked);
        editor.apply();
    }

    public void saveBlacklisting(boolean is_blocked) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(IS_BLACKLISTING, is_blocked);
        editor.apply();
    }

    public int getRingerMode() {
        // With nothing saved, 0 is returned, which equals AudioManager.RINGER_MODE_SILENT.
        return mySharedPreferences.getInt(RINGER_MODE, 0);
    }

    public boolean isBlocked() {
        return mySharedPreferences.getBoolean(IS_BLOCKED, false);
    }

    public boolean isBlockNoContact() {
        return mySharedPreferences.getBoolean(IS_BLOCK_NO_CONTACT, false);
    }

    public boolean isBlacklisting() {
        return mySharedPreferences.getBoolean(IS_BLACKLISTING, false);
    }
}
