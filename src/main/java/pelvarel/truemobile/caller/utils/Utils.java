package pelvarel.truemobile.caller.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pelvarel.truemobile.caller.Data_models.CountryData;
import pelvarel.truemobile.caller.Location_recievers.SMSDeliverReceiver;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.Tracker_services.LocationService;

/**
 * Static helpers shared by the screens and the location service.
 */
public class Utils {
    /**
     * Built once by getCountryData and guarded by its lock.
     */
    private static List<CountryData> countryData;

    /**
     * Every country libphonenumber knows, sorted by display name in the default locale, with a
     * header row (heading = the letter) before each letter. Built once, so every call returns the
     * same list and row positions stay valid between calls.
     */
    public static synchronized List<CountryData> getCountryData() {
        if (countryData == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            List<CountryData> countries = new ArrayList<>();
            for (String region : util.getSupportedRegions()) {
                // The name is taken in the default locale, and the dial code is prefixed with "+",
                // so "US" gives "+1".
                countries.add(new CountryData(false, new Locale("", region).getDisplayCountry(), "+" + util.getCountryCodeForRegion(region)));
            }
            Collator collator = Collator.getInstance();
            // For country rows the heading holds the name. The Collator follows locale rules,
            // which keeps accented names next to their base letter; plain String order would put
            // "Åland Islands" after "Zimbabwe".
            Collections.sort(countries, (a, b) -> collator.compare(a.getHeading(), b.getHeading()));
            countryData = new ArrayList<>();
            // Null, so the first country always opens a header.
            String letter = null;
            for (CountryData country : countries) {
                // Accents are dropped so that, for example, "Åland Islands" sits under "A".
                String first = Normalizer.normalize(country.getHeading(), Normalizer.Form.NFD).substring(0, 1).toUpperCase();
                // A header is added only when the letter changes, which relies on the sort keeping
                // each letter's countries together.
                if (!first.equals(letter)) {
                    letter = first;
                    countryData.add(new CountryData(true, letter, null));
                }
                countryData.add(country);
            }
        }
        return countryData;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * False, with an error on the field, when it holds only blanks.
     */
    public static boolean hasText(EditText editText) {
        // A field of spaces counts as empty.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError("Required");
            return false;
        }
        return true;
    }

    /**
     * False, with an error on the field, when it does not hold an email address.
     */
    public static boolean isValidEmail(EditText editText) {
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
            editText.setError("Invalid email");
            return false;
        }
        return true;
    }

    public static void infoLog(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Keeps the soft keyboard hidden when the activity's window opens.
     */
    public static void hideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Shows text with boldPart in bold and clickable through span.
     */
    public static void makeitBold(TextView textView, String text, String boldPart, ClickableSpan span) {
        SpannableString spannable = new SpannableString(text);
        // boldPart must occur in text, since an index of -1 makes setSpan throw. Only its first
        // occurrence is styled. "Read the Terms" with "Terms" covers 9 to 14.
        int start = text.indexOf(boldPart);
        int end = start + boldPart.length();
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Without LinkMovementMethod the ClickableSpan gets no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static float dpToPx(Context context, int dp) {
        // At density 2.0, 16 dp gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The display name of the contact with this number, or null when there is none.
     */
    public static String getContactName(Context context, String number) {
        // Encoded so characters such as "#" or spaces stay part of the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // When several contacts share the number, only the first match is returned.
        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return name;
    }

    /**
     * Measures and lays out the view at full screen size, then draws it into an ARGB_8888 bitmap
     * of its measured size. The context must be an Activity.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The view must measure at least 1x1, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Sends text to number; SMSDeliverReceiver gets the sent result. Its one caller is
     * LocationService, whose context is set while it runs.
     */
    public static void sendSMS(String number, String text) {
        Context context = LocationService.mContext;
        // Request code 0 and the same intent on every call, so every send uses this one
        // PendingIntent.
        PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(context, SMSDeliverReceiver.class), 0);
        // No delivery intent is given, so only the sent result is reported.
        SmsManager.getDefault().sendTextMessage(number, null, text, sent, null);
    }

    /**
     * The location message that SmsListener parses, from the stored location.
     */
    public static String getLocationSMSDetails(Context context) {
        // Latitude 12.5 and longitude 77.25 give "...daddr=12.5,77.25". The layout must match what
        // SmsListener parses.
        return "Mobile location:\n https://maps.google.com/maps?daddr="
                + AppPreferences.getLatitude(context) + "," + AppPreferences.getLongitude(context);
    }

    /**
     * The distance in meters between the two points.
     */
    public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // With a one-element array only the distance is filled in.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
