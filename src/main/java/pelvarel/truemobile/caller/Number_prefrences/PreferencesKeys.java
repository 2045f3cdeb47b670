/*
 * Collects the string constants used as preference keys, Firebase model names and EventBus event
 * codes across the caller package. Most are package-private for the preferences code; the public
 * ones are read elsewhere, such as LOCATION_UPDATED, GPS_OFF and START_COUNTER, which
 * LocationService posts or handles as EventBus events.
 */
package pelvarel.truemobile.caller.Number_prefrences;

public class PreferencesKeys {
    static final String USER = "users";
    static final String FRIEND_MODEL = "FRIEND_MODELS";
    static final String FRIENDS_LIST = "FRIENDS_LISTS";
    static final String LATITUDE = "LATITUDE";
    static final String LONGITUDE = "LONGITUDE";
    static final String PLATITUDE = "PLATITUDE";
    static final String PLONGITUDE = "PLONGITUDE";
    static final String LATITUDE_DEST = "LATITUDE-dest";
    static final String LONGITUDE_DEST = "LONGITUDE-dest";
    static final String RECENT_PLACES = "recent-places";
    static final String MY_SAVED_PLACES = "my-saved-places";
    static final String MAP_TYPE = "MAP_TYPE";
    static final String PushNotification = "PushNotification";
    static final String BlackListPref = "BlackListPref";
    public static final String BlackList = "BlackList";
    static final String ANTITHEFT_PREF = "antiTheftSettingsPreferences";
    /**
     * Posted as a plain String event after each stored fix; subscribers compare the text, so
     * changing the value changes the event.
     */
    public static final String LOCATION_UPDATED = "location-updated";
    public static final String GPS_OFF = "gps-off";
    static final String CLICK_COUNTER = "CLICK_COUNTER";
    public static final String START_COUNTER = "START_COUNTER";
    public static final String NORMAL = "NORMAL";
    public static final String SATELLITE = "SATELLITE";

    //model names
    static final String RINGPHONE_MODEL = "ringPhone";
    static final String LOCKPHONE_MODEL = "lockPhone";
    static final String GETPHONELOCATION_MODEL = "getPhoneLocation";
}
