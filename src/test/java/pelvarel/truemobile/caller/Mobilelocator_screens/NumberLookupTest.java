package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import pelvarel.truemobile.caller.Data_models.LocationProviderModel;
import pelvarel.truemobile.caller.Data_models.UsersData;
import pelvarel.truemobile.caller.GS_Constant;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.Tracker_interfaces.MyCallback;
import pelvarel.truemobile.caller.utils.CustomCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvarel.truemobile.caller.Mobilelocator_screens.StartAndAccountTest.*;

/** A4-A7: locate a number, search by number, a number's screen, the rate prompt; their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NumberLookupTest.Addresses.class)
public class NumberLookupTest {
    @Before
    public void setUp() throws Exception {
        // Reuses the shared setup, so the helpers statically imported from StartAndAccountTest
        // (open, signUp, started, prefs, app, WEB) start from the same state in every test.
        new StartAndAccountTest().setUp();
    }

    /** The host's geocoder, given one address for every point and for the name United States; no name throws, as on Android. */
    @Implements(Geocoder.class)
    public static class Addresses {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Every point resolves to this one address, so the located screen's text and its map
            // marker are fixed: "1 Main St, Newark, United States" at 40.7357, -74.1724.
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "1 Main St");
            a.setAddressLine(1, "Newark");
            a.setCountryName("United States");
            a.setLatitude(40.7357);
            a.setLongitude(-74.1724);
            return Collections.singletonList(a);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            if (name == null) throw new IllegalArgumentException("locationName == null");
            // Only "United States" resolves. Any other name, such as "Atlantis", gets an empty
            // list, which makes the screen show the location text unchanged.
            return "United States".equals(name) ? getFromLocation(0, 0, max) : Collections.<Address>emptyList();
        }
    }

    /**
     * Types the number, taps Locate and returns the intent that opened LocationProviderActivity.
     */
    private static Intent locate(android.app.Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.contactNo)).setText(number);
        screen.findViewById(R.id.LocateNumberBtn).performClick();
        return started(LocationProviderActivity.class);
    }

    /** A record stored through the app's own sign-up call, as its own user or someone else. */
    private static void seed(String first, String phone, String sharing, boolean mine) {
        // The callbacks are ignored because only the stored record matters here.
        MyCallback none = new MyCallback() {
            public void callbacksavedata(Boolean t, String m) { }
            public void callbackmatchingdata(LocationProviderModel l, Boolean t, String m) { }
            public void callbackusersdata(UsersData u, Boolean t, String m) { }
        };
        // The last name is always "Lee" and the provider "Acme Mobile", which is why names read
        // "Dee Lee", "Kim Lee" and so on.
        new CustomCallback(none, app()).createUser(first, "Lee", "+1", "United States", "x@mail.example", phone,
                40.7, -74.1, "Acme Mobile", sharing, false);
        // Runs the queued save before anything looks the record up.
        shadowOf(Looper.getMainLooper()).idle();
        // Marks this record as the signed-in user's, so its sharing value is the one the lookup
        // checks. A later seed with mine set replaces it.
        if (mine) prefs().edit().putString("loginnumber", phone).commit();
    }

    @Test
    public void a4_aSignedUpNumberTypedWithItsCountryCodeIsFound() {
        prefs().edit().putString("LATITUDE", "40.7").putString("LONGITUDE", "-74.1").commit();
        MainActivity home = open(MainActivity.class, signUp("Dee", "(201) 555-0111"));
        // Stored as "(201) 555-0111" but typed with "+1" and spaces. It still has to match.
        Intent screen = locate(home, "+1 201 555 0111");
        assertEquals("Dee Lee", screen.getStringExtra("name"));
        assertEquals("Acme Mobile", screen.getStringExtra("provider"));
        assertEquals("United States", screen.getStringExtra("location"));
        assertEquals(40.7, screen.getDoubleExtra("latitude", 0), 0);
        assertEquals("Acme Mobile", ((TextView) open(LocationProviderActivity.class, screen).findViewById(R.id.providerTv)).getText());
    }

    @Test
    public void a5_searchByNumberFindsANumberTypedWithoutSeparators() {
        open(MainActivity.class, signUp("Eli", "+1 201-555-0112")).findViewById(R.id.search_track).performClick();
        Intent screen = locate(open(SearchByNumberActivity.class, started(SearchByNumberActivity.class)), "2015550112");
        assertEquals("Eli Lee", screen.getStringExtra("name"));
        assertEquals("2015550112", screen.getStringExtra("phone_number"));
    }

    /** Only 8 to 16 characters of the phone pattern pass, on the home form and the search screen. */
    @Test
    public void a4_a5_aNumberThatFailsTheCheckShowsTheError() {
        MainActivity home = home();
        SearchByNumberActivity search = open(SearchByNumberActivity.class, new Intent(app(), SearchByNumberActivity.class));
        for (android.app.Activity screen : new android.app.Activity[]{home, search}) {
            // Each breaks one rule: 7 characters is under 8, the second is 17 characters, which is
            // over 16, and letters fall outside the pattern.
            for (String bad : new String[]{"2015501", "+1 (201) 555-0113", "201555abcd"}) {
                EditText field = screen.findViewById(R.id.contactNo);
                field.setText(bad);
                screen.findViewById(R.id.LocateNumberBtn).performClick();
                assertEquals(bad, "Invalid number", String.valueOf(field.getError()));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No tap may have opened the number's screen. Intents with no component (implicit ones)
        // are allowed through.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().endsWith("LocationProviderActivity"));
        }
    }

    @Test
    public void a6_theNumbersScreenShowsItsTextsAndStartsCallSmsAndShare() {
        Intent extras = new Intent(app(), LocationProviderActivity.class).putExtra("name", "Gus Lee")
                .putExtra("phone_number", "2015550114").putExtra("provider", "Acme Mobile")
                .putExtra("location", "United States").putExtra("latitude", 40.7).putExtra("longitude", -74.1);
        LocationProviderActivity screen = open(LocationProviderActivity.class, extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gus Lee", ((TextView) screen.findViewById(R.id.NameTv)).getText());
        assertEquals("2015550114", ((TextView) screen.findViewById(R.id.phonenumberTv)).getText());
        assertEquals("1 Main St, Newark, United States", ((TextView) screen.findViewById(R.id.locatioTv)).getText());
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        // The marker sits at the geocoded 40.7357, not at the 40.7 extra.
        assertEquals(40.7357, await(map::get).getMarkers().get(0).getPosition().latitude, 0);

        // The side-by-side actions and the menu button each show an icon of their own.
        Set<Drawable.ConstantState> icons = new HashSet<>();
        // Icons that share a drawable share its ConstantState. The count of 4 therefore proves
        // that no two of these buttons reuse an icon.
        for (int id : new int[]{R.id.callBtn, R.id.smsBtn, R.id.shareBtn, R.id.fab0}) {
            icons.add(((ImageView) screen.findViewById(id)).getDrawable().getConstantState());
        }
        assertEquals(4, icons.size());

        screen.findViewById(R.id.callBtn).performClick();
        assertEquals("tel:2015550114", started(Intent.ACTION_DIAL).getDataString());
        screen.findViewById(R.id.smsBtn).performClick();
        assertEquals("sms:2015550114", started(Intent.ACTION_VIEW).getDataString());
        screen.findViewById(R.id.shareBtn).performClick();
        String text = started(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT);
        // The share text joins the second address line and the country with a space. The check
        // uses startsWith, so more text may follow.
        assertTrue(text, text.startsWith("Name: Gus Lee\nPhone Number: 2015550114\nLocation: Newark United States\n"));
    }

    /** No network country, or a name the geocoder cannot place, or no extras (no location, as from a call-history row): the screen still shows. */
    @Test
    public void a6_withoutANetworkCountryTheLocationTextIsPlacedOrShownAsIs() {
        shadowOf(app().getSystemService(TelephonyManager.class)).setNetworkCountryIso("");
        Intent extras = new Intent(app(), LocationProviderActivity.class).putExtra("name", "Hal Lee")
                .putExtra("phone_number", "2015550115").putExtra("location", "United States");
        TextView location = open(LocationProviderActivity.class, extras).findViewById(R.id.locatioTv);
        // Advances the main looper 2 seconds so the location text is set before it is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("1 Main St, Newark, United States", location.getText().toString());
        location = open(LocationProviderActivity.class, extras.putExtra("location", "Atlantis")).findViewById(R.id.locatioTv);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("You have tracked person. Location: Atlantis", location.getText().toString());
        // With no extras at all, the only check is that opening the screen does not throw.
        open(LocationProviderActivity.class, new Intent(app(), LocationProviderActivity.class));
    }

    @Test
    public void a7_flagOneInTheSheetShowsRateUsWhoseButtonStoresTheFlagAndOpensTheStore() {
        // Only the row whose appid is this package carries flag 1. The other app's flag 0 must not
        // suppress the prompt.
        WEB.setRateSheet("{\"rows\":[{\"appname\":\"Other\",\"appid\":\"other.app\",\"flag\":0},"
                + "{\"appname\":\"Locator\",\"appid\":\"pelvarel.truemobile.caller\",\"flag\":1}]}");
        try {
            home();
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            clickDialog(AlertDialog.BUTTON_POSITIVE);
            // The positive button stores flag 1.
            assertEquals(1, GS_Constant.getflage(app()));
            assertEquals("market://details?id=pelvarel.truemobile.caller", started(Intent.ACTION_VIEW).getDataString());
            // The home's Rate us button hides its panel, on the next start too.
            home().findViewById(R.id.rateUsBtn).performClick();
            // home() opens a fresh start, so the panel stays hidden after a restart.
            assertEquals(View.GONE, home().findViewById(R.id.layRateUs).getVisibility());
        } finally {
            // Clears the sheet so later tests see no prompt.
            WEB.setRateSheet(null);
        }
    }

    /** Own sharing off: no coordinates; the target's sharing off: "Restricted". */
    @Test
    public void calltogetlocationGivesLocationOnlyBothWays() {
        seed("Hal", "2015550115", "off", true);
        seed("Ida", "2015550116", "on", false);
        Intent screen = locate(home(), "201-555-0116");
        assertEquals("United States", screen.getStringExtra("location"));
        // The default of 1 makes the check meaningful: 0.0 comes back only if the extra was
        // actually put as zero.
        assertEquals(0.0, screen.getDoubleExtra("latitude", 1), 0);
        assertEquals(0.0, screen.getDoubleExtra("longitude", 1), 0);

        seed("Jo", "2015550117", "on", true);
        seed("Kim", "2015550118", "off", false);
        screen = locate(home(), "201-555-0118");
        // The target's sharing off hides the location and the provider, but the name still shows.
        assertEquals("Restricted", screen.getStringExtra("location"));
        assertEquals("Unknown", screen.getStringExtra("provider"));
        assertEquals("Kim Lee", screen.getStringExtra("name"));
    }

    /** Sign-up takes a mobile (or fixed-or-mobile) number of the chosen country, not a landline. */
    @Test
    public void signUpRefusesALandline() {
        SignUpScreen s = open(SignUpScreen.class, null);
        set(s, R.id.firstNameEt, "Lu");
        set(s, R.id.lastNameEt, "Lee");
        set(s, R.id.emailET, "lu@mail.example");
        set(s, R.id.countryCodeEt, "+44");
        set(s, R.id.phoneNumberEt, "020 7946 0018");
        s.findViewById(R.id.sendBtn).performClick();
        // 020 is a London fixed-line prefix, so the number is refused with the field error and no
        // dialog appears.
        assertEquals(s.getString(R.string.error_phone_number), String.valueOf(((EditText) s.findViewById(R.id.phoneNumberEt)).getError()));
        assertNull(ShadowDialog.getLatestDialog());
        set(s, R.id.phoneNumberEt, "07400 123456");
        set(s, R.id.countryCodeEt, "");
        s.findViewById(R.id.sendBtn).performClick();
        // A valid mobile number with no country code still shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        set(s, R.id.countryCodeEt, "+44");
        s.findViewById(R.id.sendBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
