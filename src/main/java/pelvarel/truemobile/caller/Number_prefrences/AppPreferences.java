/*
 * Stores the app's settings and saved objects in SharedPreferences. Most values go in the default
 * preferences file, with separate named files for the friend model, the anti-theft models, the
 * black list and the push-notification flag. Objects and lists are turned into JSON with Gson,
 * coordinates are kept as strings and parsed back to doubles, and flags and counters are plain
 * booleans and ints. Every method is static and opens the preferences again from the given
 * Context, so callers share state only through the stored keys. Writes use either commit, which
 * blocks until saved, or apply, which saves in the background.
 */
package pelvarel.truemobile.caller.Number_prefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

import pelvarel.truemobile.caller.Data_models.BlackListArray;
import pelvarel.truemobile.caller.Data_models.FriendDataModel;
import pelvarel.truemobile.caller.Data_models.GetPhoneLocationModel;
import pelvarel.truemobile.caller.Data_models.LockPhoneModel;
import pelvarel.truemobile.caller.Data_models.Place;
import pelvarel.truemobile.caller.Data_models.RingPhoneModel;
import pelvarel.truemobile.caller.Data_models.UserDataModel;

public class AppPreferences {
    /**
     * Replaces the single stored user with this one as JSON; getUser reads it back.
     */
    public static void saveUserData(Context context, UserDataModel user) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString("users", new Gson().toJson(user));
        ed.commit();
    }


    /**
     * Defaults to true until setShowPOPUP_TrackMe stores false.
     */
    public static boolean isShowPOPUP_TrackMe(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowPOPUP_TrackMe", true);
    }

    public static void setShowPOPUP_TrackMe(Context context, boolean state) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("isShowPOPUP_TrackMe", state);
        ed.apply();
    }

    public static boolean isShowRateUsLayout(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowRateUsLayout", true);
    }

    /**
     * Only ever stores false; no method in this class sets the flag back to true.
     */
    public static void saveNeverShowRateUsLayout(Context context) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("isShowRateUsLayout", false);
        ed.apply();
    }

    /**
     * A missing, empty or whitespace-only value gives a fresh UserDataModel rather than null.
     * Otherwise the JSON written by saveUserData is parsed.
     */
    public static UserDataModel getUser(Context context) {
        String data = PreferenceManager.getDefaultSharedPreferences(context).getString("users", "");

        if (StringUtils.isBlank(data))
            return new UserDataModel();

        return new Gson().fromJson(data, UserDataModel.class);
    }

    public static void setFriendsList(Context context, FriendDataModel friendDataModel) {
        // A friend without details or an email is ignored and nothing is saved.
        if (friendDataModel == null || friendDataModel.getDetails() == null || friendDataModel.getDetails().getEmail() == null)
            return;

        // The new friend goes first, so the stored list runs from newest to oldest.
        ArrayList<FriendDataModel> friendDataModelArrayList = new ArrayList<>();
        friendDataModelArrayList.add(friendDataModel);

        // Gson returns null when nothing has been stored yet. In that case the null check skips
        // the merge, and only the new friend is saved.
        ArrayList<FriendDataModel> prevFrndList = getFriendsList(context);

        if (prevFrndList != null && prevFrndList.size() > 0) {
            Iterator<FriendDataModel> iterator = prevFrndList.iterator();
            while (iterator.hasNext()) {
                FriendDataModel temp = iterator.next();
                if (temp != null && temp.getDetails() != null && temp.getDetails().getEmail() != null) {
                    // Earlier entries with the same email, compared ignoring case, are removed, so
                    // the friend appears once and at the front.
                    if (temp.getDetails().getEmail().equalsIgnoreCase(friendDataModel.getDetails().getEmail())) {
                        iterator.remove();
                    }
                }
            }

            // Removes only one entry, the sixth. With six earlier friends and a new email, the
            // sixth is dropped and the saved list holds the new friend plus five.
            if (prevFrndList.size() > 5)
                prevFrndList.remove(5);

            friendDataModelArrayList.addAll(prevFrndList);
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FRIENDS_LISTS", new Gson().toJson(friendDataModelArrayList, new FriendListSerializeType().getType())).commit();
    }

    public static ArrayList<FriendDataModel> getFriendsList(Context c) {
        // Returns null when the key is absent, because Gson parses the empty default to null.
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(c).getString("FRIENDS_LISTS", ""), new FriendListDeserializeType().getType());
    }

    /**
     * These TypeTokens carry the generic list type, so Gson reads and writes the elements as
     * FriendDataModel.
     */
    static class FriendListSerializeType extends TypeToken<ArrayList<FriendDataModel>> {
    }

    static class FriendListDeserializeType extends TypeToken<ArrayList<FriendDataModel>> {
    }

    /**
     * Kept in its own FRIEND_MODELS file, apart from the friends list; each save replaces the
     * previous model.
     */
    public static void saveFriendModel(Context context, FriendDataModel friendDataModel) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("FRIEND_MODELS", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("FRIEND_MODELS", new Gson().toJson(friendDataModel));
        prefsEditor.apply();
    }

    public static FriendDataModel getFriendModel(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("FRIEND_MODELS", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("FRIEND_MODELS", null);
        // When nothing is stored, a new empty model is returned, never null.
        if (json != null)
            return gson.fromJson(json, FriendDataModel.class);
        else
            return new FriendDataModel();
    }

    public static void savePrevLocation(Context context, LatLng location) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A point with zero latitude or zero longitude is not saved and the earlier pair is kept.
        // For example, (0.0, 77.2) writes nothing, and apply then saves an empty edit.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            ed.putString("PLATITUDE", "" + location.latitude);
            ed.putString("PLONGITUDE", "" + location.longitude);
        }
        ed.apply();
    }

    public static double getPrevLatitude(Context context) {
        // Returns 0.0 until a previous location has been saved.
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("PLATITUDE", "0.0"));
    }

    public static double getPrevLongitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("PLONGITUDE", "0.0"));
    }

    /**
     * Uses a different key from isSignedInLive; both default to false.
     */
    public static boolean isSignedIn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("issignedinn", false);
    }

    public static void saveSignedIn(Context context, boolean isSigned) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("issignedinn", isSigned);
        ed.apply();
    }

    public static boolean isSignedInLive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("issignedinLivee", false);
    }

    public static void saveSignedInLive(Context context, boolean isSigned) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("issignedinLivee", isSigned);
        ed.apply();
    }

    public static void saveLiveTrackMeEnable(Context context, boolean trackme) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("islivetrackmee", trackme);
        ed.apply();
    }

    public static boolean isLiveTrackMe(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("islivetrackmee", false);
    }

    /**
     * Stored as free text; getMapType returns NORMAL when nothing has been set.
     */
    public static void saveMapType(Context context, String mapType) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString("MAP_TYPE", mapType);
        ed.commit();
    }

    public static String getMapType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("MAP_TYPE", "NORMAL");
    }

    public static void IncrementClick(Context context) {
        // Reads the current count, adds one and commits it straight away.
        int clickCount = getNoOfClick(context);
        clickCount = clickCount + 1;
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putInt("CLICK_COUNTER", clickCount);
        ed.commit();
    }

    public static int getNoOfClick(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("CLICK_COUNTER", 0);
    }

    public static boolean isShowAdd(Context context) {
        // Returns true once the count exceeds 3, and resets it to 0 in the same call. After four
        // IncrementClick calls, this returns true; after the next three, it returns false again.
        if (getNoOfClick(context) > 3) {
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
            ed.putInt("CLICK_COUNTER", 0);
            ed.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Three TypeTokens for ArrayList<Place>; the saved-places token is used only for reading.
     */
    static class RecentPlacesSerializeType extends TypeToken<ArrayList<Place>> {
    }

    static class RecentPlacesDeserializeType extends TypeToken<ArrayList<Place>> {
    }

    static class SavedPlacesDeserializeType extends TypeToken<ArrayList<Place>> {
    }

    public static void setRecentPlaces(Context context, Place place) {

        // The new place goes first, giving a newest-first list.
        ArrayList<Place> recentPlaces = new ArrayList<>();
        recentPlaces.add(place);

        // Null on first use, when only the new place is saved.
        ArrayList<Place> prevPlaces = getRecentPlaces(context);

        if (prevPlaces != null && prevPlaces.size() > 0) {
            Iterator<Place> iterator = prevPlaces.iterator();
            while (iterator.hasNext()) {
                // An earlier place with the same name, compared ignoring case, is removed so the
                // name is kept once, at the front.
                if (iterator.next().name.equalsIgnoreCase(place.name)) {
                    iterator.remove();
                }
            }

            // Drops only the fortieth earlier entry. With 40 stored and a new name, the saved list
            // becomes the new place plus 39.
            if (prevPlaces.size() > 39)
                prevPlaces.remove(39);

            recentPlaces.addAll(prevPlaces);
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("recent-places", new Gson().toJson(recentPlaces, new RecentPlacesSerializeType().getType())).commit();
    }

    public static ArrayList<Place> getRecentPlaces(Context c) {
        // Null when nothing has been saved yet.
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(c).getString("recent-places", ""), new RecentPlacesDeserializeType().getType());
    }

    public static ArrayList<Place> getMySavedPlaces(Context c) {
        // Null when the key is absent; no method in this class writes my-saved-places.
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(c).getString("my-saved-places", ""), new SavedPlacesDeserializeType().getType());
    }

    public static void saveLocation(Context context, LatLng location) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Current location, with the same rule as savePrevLocation: a zero coordinate leaves the
        // stored pair unchanged.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            ed.putString("LATITUDE", "" + location.latitude);
            ed.putString("LONGITUDE", "" + location.longitude);
        }
        ed.apply();
    }

    public static double getLatitude(Context context) {
        // Returns 0.0 until a location has been saved.
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("LATITUDE", "0.0"));
    }

    public static double getLongitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("LONGITUDE", "0.0"));
    }

    public static void saveDestinationLocation(Context context, LatLng location) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Destination point, kept under its own keys with the same zero rule.
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            ed.putString("LATITUDE-dest", "" + location.latitude);
            ed.putString("LONGITUDE-dest", "" + location.longitude);
        }
        ed.apply();
    }

    public static double getDestLatitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("LATITUDE-dest", "0.0"));
    }

    /**
     * Defaults to false; saveContactsUploaded can only set it to true.
     */
    public static boolean isContactsUploaded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isContactsUploaded", false);
    }

    public static void saveContactsUploaded(Context context) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("isContactsUploaded", true);
        ed.apply();
    }
    /**
     * Reads the flag, which defaults to false.
     */
    public static boolean isPolicyAccepted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isPolicyAccepted", false);
    }

    /**
     * Only sets the flag to true; no method here clears it.
     */
    public static void savePolicyAccepted(Context context) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("isPolicyAccepted", true);
        ed.apply();
    }
    public static double getDestLongitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("LONGITUDE-dest", "0.0"));
    }

    public static String getNumberToSendLocation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("numberTosendLocation", "");
    }

    public static void saveNumberToSendLocation(Context context, String number) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString("numberTosendLocation", number);
        ed.apply();
    }

    /**
     * Defaults to 30 when no value has been saved.
     */
    public static int getSecToSendLocation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("secTosendLocation", 30);
    }

    public static void saveSecToSendLocation(Context context, int sec) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putInt("secTosendLocation", sec);
        ed.apply();
    }

    public static void saveTrackMeEnable(Context context, boolean trackme) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("istrackme", trackme);
        ed.apply();
    }

    public static boolean isTrackMe(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("istrackme", false);
    }

    /**
     * Each anti-theft model is stored under its own key in the antiTheftSettingsPreferences file.
     */
    public static void saveGetPhoneLocationModel(Context context, GetPhoneLocationModel getPhoneLocationModel) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("antiTheftSettingsPreferences", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("getPhoneLocation", new Gson().toJson(getPhoneLocationModel));
        prefsEditor.apply();
    }

    public static GetPhoneLocationModel getGetPhoneLocationModel(Context context) {
        // Returns null when nothing has been saved, because Gson parses a null string to null.
        return new Gson().fromJson(context.getSharedPreferences("antiTheftSettingsPreferences", Context.MODE_PRIVATE).getString("getPhoneLocation", null), GetPhoneLocationModel.class);
    }

    public static void saveLockPhoneModel(Context context, LockPhoneModel lockPhoneModel) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("antiTheftSettingsPreferences", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("lockPhone", new Gson().toJson(lockPhoneModel));
        prefsEditor.apply();
    }

    public static LockPhoneModel getLockPhoneModel(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("antiTheftSettingsPreferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("lockPhone", null);
        // Unlike the phone-location and ring models, a missing value here gives a new model
        // instead of null.
        if (json != null)
            return gson.fromJson(json, LockPhoneModel.class);
        else
            return new LockPhoneModel();
    }

    public static void saveRingPhoneMOdel(Context context, RingPhoneModel ringPhoneModel) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("antiTheftSettingsPreferences", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("ringPhone", new Gson().toJson(ringPhoneModel));
        prefsEditor.apply();
    }

    public static RingPhoneModel getRingPhoneModel(Context context) {
        // Returns null when nothing has been saved.
        return new Gson().fromJson(context.getSharedPreferences("antiTheftSettingsPreferences", Context.MODE_PRIVATE).getString("ringPhone", null), RingPhoneModel.class);
    }

    /**
     * Uses a different key from isShowRateUsLayout; both default to true.
     */
    public static boolean isShowRateUs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowRateUs", true);
    }

    public static void saveNeverShowRateUs(Context context) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("isShowRateUs", false);
        ed.apply();
    }

    public static boolean isShowShareApp(Context context) {
        // Defaults to true until saveNeverShowShareApp stores false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("shareApp", true);
    }
    public static void saveNeverShowShareApp(Context context) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putBoolean("shareApp", false);
        ed.apply();
    }

    /**
     * Missing data gives a new, empty BlackListArray. SampleAdapterMain writes through
     * setBlackList after each delete.
     */
    public static BlackListArray getBlackList(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("BlackList", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("BlackList", null);
        if (json != null)
            return gson.fromJson(json, BlackListArray.class);
        else
            return new BlackListArray();
    }

    public static void setBlackList(Context context, BlackListArray blackListArray) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("BlackList", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("BlackList", new Gson().toJson(blackListArray));
        prefsEditor.apply();
    }

    /**
     * Stored in a separate BlackListPref file. A null Boolean fails when it is unboxed for
     * putBoolean.
     */
    public static void enablePushNotification(Context context, Boolean bool) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("BlackListPref", Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("PushNotification", bool);
        prefsEditor.apply();
    }

    public static Boolean isPushNotification(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("BlackListPref", Context.MODE_PRIVATE);
        // Defaults to true until enablePushNotification stores false.
        return mPrefs.getBoolean("PushNotification", true);
    }
}
