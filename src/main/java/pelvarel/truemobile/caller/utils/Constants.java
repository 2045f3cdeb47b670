/*
 * Holds the shared string keys, place-type values and notification IDs that the app's screens,
 * intents and notifications agree on. ActivityStackManager uses PLACES_Name as the intent extra
 * key for a place name.
 */
package pelvarel.truemobile.caller.utils;

/**
 * Purpose of the class is to define all the constants.
 */
public class Constants {

    //Place types.
    public static final String Airport = "airport";
    /**
     * The stored values are lowercase words joined by underscores and can differ from the constant
     * name: Salon holds "beauty_salon" and Gym_value holds "gym". Callers should therefore match
     * on the value, not the name.
     */
    public static final String BANK = "bank";
    public static final String Movie_theater = "movie_theater";
    public static final String Gym_value = "gym";
    public static final String Hospital = "hospital";
    public static final String Shopping_mall = "shopping_mall";
    public static final String ATM = "atm";
    public static final String Bus_Station = "bus_station";
    public static final String Book_store = "book_store";
    public static final String Church = "church";
    public static final String Gas_station = "gas_station";
    public static final String Hindu_temple = "hindu_temple";
    public static final String Mosque = "mosque";
    public static final String Parking = "parking";
    public static final String Pharmacy = "pharmacy";
    public static final String Restaurant = "restaurant";
    public static final String Salon = "beauty_salon";
    public static final String School = "school";
    public static final String University = "university";
    public static final String Park = "park";
    public static final String TRACKING = "Tracking started";
    /**
     * The live ID (123) and the offline ID (321) are two different integers, so the two
     * notifications are identified separately.
     */
    public static final int LIVE_LOCATION_SHARING_NOTIFICATION_ID = 123;
    public static final int OFFLINE_LOCATION_SHARING_NOTIFICATION_ID = 321;
    public static final String SHARE_WITH_OTHERS = "sharewithothers";
    public static final String SEND_SMS ="sendSMS";
    public static final String NO_INTERNET = "No Internet";
    public static final String REQUEST_EXACT_LOCATION = "exactlocation";
    public static final String MYLOCATION = "mylocation";
    public static final String CONTACTS = "contacts";
    public static final String CALL_LOGS = "callLogs";
    public static final String SETTINGS = "settings";
    public static final String FINISH = "FINISH";
    public static final String FOCUS_TO_LOCATION = "FOCUS_TO_LOCATION";
    public static final String GETPHONE_LOCATION = "GETPHONE_LOCATION";
    public static final String PHONE_TRACKIN = "PHONE_TRACKIN";
    public static final String LIVE_LOCATION = "LIVE_LOCATION";
    public static final String LIVE_FRIEND_LOCATION = "LIVE_FRIEND_LOCATION";
    public static final String SEARCH_NUMBER = "SEARCH_NUMBER";
    public static final String FRIENDS_TRACKING = "FRIENDS_TRACKING";
    /**
     * The value is the screen's simple class name, "Activity_selectNearbyPlaces", not the shorter
     * constant name.
     */
    public static final String Activity_selectNearby = "Activity_selectNearbyPlaces";
    public static final String PLACES_RESULT = "places_result";
    /**
     * ActivityStackManager.gotoNearbyPlacesActivity uses this key to put the chosen place name
     * into its intent, so the receiving screen must read it with the same constant.
     */
    public static final String PLACES_Name = "PLACES_Name";

    public static final String CallBlocker = "CallBlocker";
    public static final String BLOCKSETTINGS = "BLOCKSETTINGS";


    public static final String RECEIVED_BLOCKED_CALLS = "RECEIVED_BLOCKED_CALLS";
    public static final String PRIVACY_POLICY = "PRIVACY_POLICY";


}
