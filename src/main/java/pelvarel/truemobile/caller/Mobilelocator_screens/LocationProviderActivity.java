/*
 * Shows a map screen for one caller or contact, using the name, number, provider and location text
 * passed as intent extras. It also provides call, SMS and share buttons and an expandable
 * floating-button menu. onCreate inflates the layout, asks the map fragment for its map
 * asynchronously, then fills the header and wires the menu; the map work follows in onMapReady.
 * There the location text is replaced with the country of the phone's current network when one is
 * reported, geocoded, and the camera is animated to it and marked. The fields latitude, longitude
 * and loccation are shared state: showlocation overwrites the coordinates, and the share paths
 * read them to decide whether to reverse-geocode. Three dialogs share one builder and store "never
 * show" flags through AppPreferences.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.Utils;

/**
 * Registered as the map fragment's ready callback in onCreate, and as the click listener of the
 * menu buttons that initializeUi wires.
 */
public class LocationProviderActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    private GoogleMap map;
    /**
     * A pair of exactly 0.0 is the "no coordinates" marker that the share paths and onMapReady
     * test. These boxed values are always assigned from getDoubleExtra or from a geocoded Address,
     * so the == comparisons unbox non-null values.
     */
    Double latitude = 0.0, longitude = 0.0;
    /**
     * loccation starts as the "location" extra and may be replaced in onMapReady by a country
     * display name. The header label, the shares and every geocoding call then use that current
     * value.
     */
    String loccation, provider, name, phone_number;
    private Marker customMarker;
    TextView locationTv, providerTv, NameTv, phonenumberTv;
    FloatingActionButton callBtn,smsBtn,shareBtn;

    /**
     * True while the menu is collapsed, so the next fab0 tap expands it. setReverseAnimation sets
     * it back to true whichever way the menu was closed.
     */
    private boolean animate = true;
    FloatingActionButton fab0, fab01, fab1, fab2, fab3;
    TextView fab01_tv, fab1_tv, fab2_tv, fab3_tv;
    LinearLayout fab01_layout, fab1_layout, fab2_layout, fab3_layout;

    TelephonyManager tm;
    /**
     * Read by the switch in handelAfterAd. Being static, it is shared by every instance of this
     * activity.
     */
    private static String InterstitialTag;

    /**
     * Holds this activity, so the inner dialog listeners and the helper calls can pass it as a
     * Context.
     */
    LocationProviderActivity mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_location_provider);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mCurrentActivity = this;

        // getMapAsync returns at once. The GoogleMap only arrives later through onMapReady, so map
        // stays null until then, and animateCameraTo and animateCameraToCity check for that.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        initViews();
        initializeUi();

    }



    /**
     * Maps InterstitialTag to a follow-up action. "sharewithothers" shares the location, "sendSMS"
     * opens messaging, "FINISH" closes the screen and "FOCUS_TO_LOCATION" geocodes loccation and
     * moves the camera. Any unlisted tag gives -1, which matches no branch, so nothing runs.
     */
    private void handelAfterAd() {
        Integer AFTER_AD;
        switch (InterstitialTag) {
            case "exactlocation":
                AFTER_AD = null;
                break;
            case "sharewithothers":
                AFTER_AD = 1;
                break;
            case "sendSMS":
                AFTER_AD = 2;
                break;
            case "FINISH":
                AFTER_AD = 3;
                break;
            case "FOCUS_TO_LOCATION":
                AFTER_AD = 4;
                break;
            default:
                AFTER_AD = -1;
                break;
        }
        assert AFTER_AD != null;
        if (AFTER_AD.equals(null)) {
            ActivityStackManager.getInstance(mCurrentActivity).startLiveLocationScreen();
        } else if (AFTER_AD.equals(1)) {
            shareWithOthers();
        } else if (AFTER_AD.equals(2)) {
            sendSMS();
        } else if (AFTER_AD.equals(3)) {
            finish();
        } else if (AFTER_AD.equals(4)) {
            // showlocation throws IOException when the text is null, has no match or the geocoder
            // fails. The error is only printed, and the camera stays where it is.
            try {
                showlocation(loccation);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the menu's buttons, labels and their container rows, then makes this activity the
     * click listener for fab01, fab1, fab2 and fab3.
     */
    private void initializeUi() {
        fab01 = findViewById(R.id.fab01);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        fab0 = findViewById(R.id.fab0);

        fab01_layout = findViewById(R.id.fab01_layout);
        fab1_layout = findViewById(R.id.fab1_layout);
        fab2_layout = findViewById(R.id.fab2_layout);
        fab3_layout = findViewById(R.id.fab3_layout);

        fab01_tv = findViewById(R.id.fab01_tv);
        fab1_tv = findViewById(R.id.fab1_tv);
        fab2_tv = findViewById(R.id.fab2_tv);
        fab3_tv = findViewById(R.id.fab3_tv);

        fab01.setOnClickListener(this);

        fab1.setOnClickListener(this);

        fab2.setOnClickListener(this);

        fab3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each menu action runs first and then collapses the menu. setReverseAnimation also resets
        // animate, so the next fab0 tap expands it again.
        switch (v.getId()) {
            case R.id.fab0:
                if (animate) {
                    animate = false;
                    setForwardAnimation();
                } else {
                    animate = true;
                    setReverseAnimation();
                }
                break;
            case R.id.fab01:
                ActivityStackManager.getInstance(mCurrentActivity).startLiveLocationScreen();
                setReverseAnimation();
                break;
            case R.id.fab1:
                shareWithOthers();
                setReverseAnimation();
                break;
            case R.id.fab3:
                sendSMS();
                setReverseAnimation();
                break;
            // Geocodes the current loccation text again and flies the camera there; a failed
            // lookup is only printed.
            case R.id.contactImgV:
                try {
                    showlocation(loccation);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Reads the number fresh from the intent. The sms: URI with a null fragment opens the
     * messaging app with the recipient filled in and no body.
     */
    private void sendSMS() {
        phone_number = getIntent().getStringExtra("phone_number");
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone_number, null));
        startActivity(smsIntent);
    }

    /**
     * Coordinates of 0.0, 0.0 mean none were supplied, so only the location text is shared.
     * Otherwise the second address line of the nearest address is used as the city, and the
     * location text is left out when it equals the city so the same name is not sent twice. When
     * no address can be had, the location text alone is shared.
     */
    private void shareWithOthers() {
        if (latitude == 0.0 && longitude == 0.0) {
            Sharelocation(loccation, "");
        } else {
            try {
                Geocoder geocoder = new Geocoder(this);
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                String mycity = addresses.get(0).getAddressLine(1);
                // A null loccation makes equals throw here; the catch below then shares with an
                // empty city part.
                if (loccation.equals(mycity)) {
                    Sharelocation("", mycity);
                } else {
                    Sharelocation(loccation, mycity);
                }
            } catch (Exception e) {
                Sharelocation(loccation, "");
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void requestExactLcoation() {
        try {
            String message = "Hey, I would like to check your current location using this app, Install this now and check my location too\n " + getResources().getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            phone_number = getIntent().getStringExtra("phone_number");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone_number, message))
                    .putExtra("sms_body", message));
            Toast.makeText(mCurrentActivity, "Request sent", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("WrongConstant")
    private void setForwardAnimation() {
        fab01_tv.setVisibility(View.VISIBLE);
        fab1_tv.setVisibility(View.VISIBLE);
        fab3_tv.setVisibility(View.VISIBLE);

        fab01_layout.setVisibility(View.VISIBLE);
        fab1_layout.setVisibility(View.VISIBLE);
        fab3_layout.setVisibility(View.VISIBLE);

        // withLayer needs API 16 (Jelly Bean). Older devices run the same translations and
        // rotations without a hardware layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A negative translationY moves a view up. Utils.dpToPx turns the dp offset into
            // pixels, so the spacing is the same on any screen density.
            fab01_layout.animate().withLayer().translationY(Utils.dpToPx(this, -200)).withLayer().setDuration(200);
            fab1_layout.animate().withLayer().translationY(Utils.dpToPx(this, -140)).withLayer().setDuration(200);
            fab3_layout.animate().withLayer().translationY(Utils.dpToPx(this, -80)).withLayer().setDuration(200);

            fab0.animate().withLayer().setDuration(200).rotation(45);
            fab01.animate().withLayer().setDuration(200).rotation(45);
            fab1.animate().withLayer().setDuration(200).rotation(360);
            fab3.animate().withLayer().setDuration(200).rotation(360);

        } else {
            fab01_layout.animate().translationY(Utils.dpToPx(this, -200)).setDuration(200);
            fab1_layout.animate().translationY(Utils.dpToPx(this, -140)).setDuration(200);
            fab3_layout.animate().translationY(Utils.dpToPx(this, -80)).setDuration(200);

            fab0.animate().setDuration(200).rotation(45);
            fab01.animate().setDuration(200).rotation(45);
            fab1.animate().setDuration(200).rotation(360);
            fab3.animate().setDuration(200).rotation(360);
        }
        findViewById(R.id.overlay).setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongConstant")
    private void setReverseAnimation() {
        animate = true;
        fab01_tv.setVisibility(View.GONE);
        fab1_tv.setVisibility(View.GONE);
        fab3_tv.setVisibility(View.GONE);

        // Schedules the rows to be hidden 220 ms from now instead of now, so they stay visible
        // while they slide back. 220 ms is the longest of the slide durations set below.
        setVisibilityGone();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fab01_layout.animate().translationY(0).withLayer().setDuration(200);
            fab1_layout.animate().translationY(0).withLayer().setDuration(200);
            fab3_layout.animate().translationY(0).withLayer().setDuration(220);

            fab0.animate().setDuration(200).rotation(0);
            fab01.animate().setDuration(200).rotation(0);
            fab1.animate().withLayer().setDuration(200).rotation(-360);
            fab3.animate().withLayer().setDuration(200).rotation(-360);

        } else {
            fab01_layout.animate().translationY(0).setDuration(200);
            fab1_layout.animate().translationY(0).setDuration(200);
            fab3_layout.animate().translationY(0).setDuration(220);

            fab01.animate().setDuration(200).rotation(0);
            fab0.animate().setDuration(200).rotation(0);
            fab1.animate().setDuration(200).rotation(-360);
            fab3.animate().setDuration(200).rotation(-360);
        }
        findViewById(R.id.overlay).setVisibility(View.GONE);
    }

    private void setVisibilityGone() {
        // new Handler() binds to the looper of the calling thread, which is the main thread here,
        // so the hiding runs on the UI thread after the delay.
        new Handler().postDelayed(new HideLayoutsRunnable(), 220);
    }

    /**
     * An inner class, so it can reach the row fields of the enclosing activity. It hides only the
     * fab1, fab01 and fab3 rows.
     */
    class HideLayoutsRunnable implements Runnable {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            fab1_layout.setVisibility(View.GONE);
            fab01_layout.setVisibility(View.GONE);
            fab3_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from intent extras. With no extras at all every field reads "No Data" and
     * latitude and longitude stay 0.0.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {
        locationTv = (TextView) findViewById(R.id.locatioTv);
        providerTv = (TextView) findViewById(R.id.providerTv);
        NameTv = (TextView) findViewById(R.id.NameTv);
        phonenumberTv = findViewById(R.id.phonenumberTv);
        callBtn = (FloatingActionButton) findViewById(R.id.callBtn);
        smsBtn = (FloatingActionButton) findViewById(R.id.smsBtn);
        shareBtn = (FloatingActionButton) findViewById(R.id.shareBtn);
        // With extras present, locationTv is left for the map callbacks to fill.
        if (getIntent().getExtras() != null) {
            loccation = getIntent().getStringExtra("location");
            provider = getIntent().getStringExtra("provider");
            name = getIntent().getStringExtra("name");
            latitude = getIntent().getDoubleExtra("latitude", 0.0);
            longitude = getIntent().getDoubleExtra("longitude", 0.0);
            phone_number = getIntent().getStringExtra("phone_number");

            // A provider of "Unknown", in any letter case, hides the provider text and its row. A
            // null provider takes the else branch, so the row shows with empty text.
            if (provider != null && provider.equalsIgnoreCase("Unknown")) {
                providerTv.setVisibility(View.GONE);
                findViewById(R.id.providerTvLay).setVisibility(View.GONE);
            } else {
                providerTv.setVisibility(View.VISIBLE);
                findViewById(R.id.providerTvLay).setVisibility(View.VISIBLE);
                providerTv.setText(provider);
            }
            String contactName;
            // A saved contact name for the number wins over the "name" extra. Utils.getContactName
            // is called again below with the same number for the same answer.
            if (Utils.getContactName(this, phone_number) != null) {
                contactName = Utils.getContactName(this, phone_number);
            } else {
                contactName = name;
            }
            // If the resolved name is "unknown" in any case, the number takes the name slot and
            // the separate number view is hidden, so the number is not shown twice. For example,
            // name extra "Unknown" with no matching contact gives NameTv = the number.
            if ("Unknown".equalsIgnoreCase(contactName)) {
                NameTv.setText(phone_number);
                phonenumberTv.setVisibility(View.GONE);
            } else {
                if (Utils.getContactName(this, phone_number) != null) {
                    NameTv.setText(Utils.getContactName(this, phone_number));
                } else {
                    NameTv.setText(name);
                }
                phonenumberTv.setText(phone_number);
            }
        } else {
            locationTv.setText("No Data");
            providerTv.setText("No Data");
            NameTv.setText("No Data");
            phonenumberTv.setText("No Data");

        }
    }

    @SuppressLint("WrongConstant")
    public void btnclick(View view) {
        // Handles the header buttons, told apart by view id. Each case re-reads the phone number
        // from the intent.
        switch (view.getId()) {
            case R.id.callBtn:
                try {
                    phone_number = getIntent().getStringExtra("phone_number");
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone_number));
                    startActivity(intent);
                } catch (SecurityException se) {
                    // The exception text itself is shown in the toast.
                    Toast.makeText(this, se.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.smsBtn:
                try {
                    phone_number = getIntent().getStringExtra("phone_number");
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phone_number, null));
                    startActivity(smsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.shareBtn:
                // Follows the same rules as shareWithOthers: zero coordinates share the text
                // alone, otherwise it reverse-geocodes for a city and falls back to the text on
                // any error.
                if (latitude == 0.0 && longitude == 0.0) {
                    Sharelocation(loccation, "");
                } else {
                    try {
                        Geocoder geocoder = new Geocoder(this);
                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        String mycity = addresses.get(0).getAddressLine(1);
                        if (loccation.equals(mycity)) {
                            Sharelocation("", mycity);
                        } else {
                            Sharelocation(loccation, mycity);
                        }
                    } catch (Exception e) {
                        Sharelocation(loccation, "");
                    }
                }
                break;

        }
    }

    /**
     * Takes the single best match for the name and overwrites latitude and longitude with it, so
     * later shares and the zero check in onMapReady see the geocoded point rather than the intent
     * extras. No location (a call-history or contact row passes none) is an IOException too.
     */
    public void showlocation(String location) throws IOException {

        if (location == null) throw new IOException("No location to look up");
        Geocoder geocoder = new Geocoder(this);
        List<Address> addresses = geocoder.getFromLocationName(location, 1); // getFromLocationName() will
        // return 1 address that best matches the location searched by user
        if (addresses.isEmpty()) throw new IOException("No address matches " + location);

        Address address = addresses.get(0);

        latitude = address.getLatitude();
        longitude = address.getLongitude();
        // Zoom 7 frames roughly a country or region; the country name is passed on to the marker
        // step.
        animateCameraTo(latitude, longitude, 7, address.getCountryName());

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // getNetworkCountryIso gives the ISO code of the network the phone is registered on. For
        // example, "in" becomes new Locale("", "in").getDisplayCountry(), which is "India" in an
        // English default locale. A null or empty code keeps the location text from the intent.
        tm = (TelephonyManager) mCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue;

        try {
            countryCodeValue = tm.getNetworkCountryIso();
            if (countryCodeValue != null && !countryCodeValue.isEmpty()) {
                loccation = new Locale("", countryCodeValue).getDisplayCountry();
            }
            // On success, the camera starts toward the country at zoom 7 and the coordinates are
            // overwritten. That makes the zero test below false unless the match lies exactly at
            // 0,0.
            showlocation(loccation);

        } catch (IOException e) {
            // On failure, the label shows the location text and the exclamation mark is hidden;
            // both preference branches set GONE.
            locationTv.setText("You have tracked person. Location: " + loccation);
            if (AppPreferences.isShowRateUs(mCurrentActivity))
                findViewById(R.id.exclamationMark).setVisibility(View.GONE);
            else
                findViewById(R.id.exclamationMark).setVisibility(View.GONE);

        }

        // Everything below needs fine or coarse location permission. Without either one, only the
        // first lookup above runs, and the toolbar, buildings and compass stay at their defaults.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {


            map.getUiSettings().setMapToolbarEnabled(true);
            map.setBuildingsEnabled(true);
            map.getUiSettings().setCompassEnabled(true);

            // Zero coordinates here mean the first lookup failed and the intent held none, so the
            // same text is tried once more with the same failure handling.
            if (latitude == 0.0 && longitude == 0.0) {
                try {
                    showlocation(loccation);
                } catch (IOException e) {
                    locationTv.setText("You have tracked person. Location: " + loccation);

                    if (AppPreferences.isShowRateUs(mCurrentActivity))
                        findViewById(R.id.exclamationMark).setVisibility(View.GONE);
                    else
                        findViewById(R.id.exclamationMark).setVisibility(View.GONE);
                }

            } else {
                try {
                    // Zoom 12 is street scale. The coordinates are the ones showlocation just
                    // wrote if it succeeded, otherwise the intent's. A second camera animation
                    // started while the first runs cancels it; its onCancel adds the country
                    // marker, and this one's onFinish then clears it for the address marker. Any
                    // exception leaves the camera as it was.
                    animateCameraToCity(latitude, longitude, 12);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Scroll gestures are turned off for the 1000 ms animation. onFinish turns scrolling back on,
     * onCancel enables all gestures, and both add the marker, so a marker appears whether the
     * animation completes or is interrupted. With map still null, nothing happens.
     */
    public void animateCameraTo(double lat, double lng, int zoom, String cityName) {
        if (map != null) {
            map.getCameraPosition();
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(lat, lng), zoom)), 1000,
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            map.getUiSettings().setScrollGesturesEnabled(true);
                            AddMarkers(lat, lng, cityName);
                        }

                        @Override
                        public void onCancel() {
                            map.getUiSettings().setAllGesturesEnabled(true);
                            AddMarkers(lat, lng, cityName);
                        }
                    });
        }
    }

    /**
     * Reverse-geocodes the point before moving the camera; address lines 0 and 1 (when there is a
     * second) are joined with the location name, for example "12 Park Road, Springfield, India".
     */
    public void animateCameraToCity(double lat, double lng, int zoom) throws IOException {
        // A geocoder IOException propagates to the caller. An empty result makes get(0) throw
        // IndexOutOfBoundsException, which the catch-all in onMapReady absorbs.
        Geocoder geocoder = new Geocoder(this);
        List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);

        Address address = addresses.get(0);
        String adress = address.getAddressLine(0) + ", " + (address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(1) + ", " : "") + loccation;
        if (map != null) {
            map.getCameraPosition();
            map.getUiSettings().setScrollGesturesEnabled(false);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(lat, lng), zoom)), 1000,
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            map.getUiSettings().setScrollGesturesEnabled(true);
                            AddMarkersCity(lat, lng, adress);
                        }

                        @Override
                        public void onCancel() {
                            map.getUiSettings().setAllGesturesEnabled(true);
                            AddMarkersCity(lat, lng, adress);
                        }
                    });
        }
    }

    @SuppressLint("WrongConstant")
    public void AddMarkers(double lat, double lng, String CityName) {
        // Clearing first removes any earlier marker, so at most one marker is on the map. The icon
        // is a bitmap drawn from the inflated marker layout.
        map.clear();
        customMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(this, ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_layout, null)))));

        locationTv.setText("You have tracked person. Location: " + loccation);

        if (AppPreferences.isShowRateUs(mCurrentActivity))
            findViewById(R.id.exclamationMark).setVisibility(View.GONE);
        else
            findViewById(R.id.exclamationMark).setVisibility(View.GONE);

        // Selecting the TextView is what lets a marquee-styled label scroll long text.
        locationTv.setSelected(true);
    }

    /**
     * Places the same single marker as AddMarkers. A non-empty address replaces the label text; a
     * null or empty one falls back to the location text.
     */
    @SuppressLint("WrongConstant")
    public void AddMarkersCity(double lat, double lng, String fullAdress) {
        map.clear();
        customMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(this, ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_layout, null)))));
        if (fullAdress != null && !fullAdress.equals("")) {
            locationTv.setText(fullAdress);
        } else {
            locationTv.setSelected(true);
            locationTv.setText("You have tracked person. Location: " + loccation);

            if (AppPreferences.isShowRateUs(mCurrentActivity))
                findViewById(R.id.exclamationMark).setVisibility(View.GONE);
            else
                findViewById(R.id.exclamationMark).setVisibility(View.GONE);
        }
    }

    /**
     * Builds plain text with name, number, "city province", the app name and a store link, and
     * hands it to ACTION_SEND. The user can then pick any app that accepts text. For example,
     * Sharelocation("", "Springfield") gives the line "Location: Springfield " with a trailing
     * space.
     */
    private void Sharelocation(String province, String citiName) {
        String locationintent = "Name: " + name + "\n" + "Phone Number: " + phone_number + "\n" + "Location: " + citiName + " " + province + "\n" + "Shared by " + getResources().getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, locationintent);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    public void goBack(View view) {
        // Uses the framework back behaviour, which closes this activity.
        super.onBackPressed();
    }

    /**
     * Opens the satisfaction prompt. Yes leads to the rate prompt, No closes the screen, and
     * "Never Show Again" saves the rate-us flag and then closes.
     */
    public void yourAreSatisfied(View view) {
        showDialogOK(getString(R.string.are_you_satisfied), getString(R.string.are_u_satisfied),getString(R.string.yes),getString(R.string.no),"Never Show Again",new SatisfactionDialogListener());
    }
    class SatisfactionDialogListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Dismissing before RateUsDialogue keeps only one dialog on screen at a time.
                    dialog.dismiss();
                    RateUsDialogue();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    dialog.dismiss();
                    AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                    finish();
                    break;
            }

        }
    }

    /**
     * Opens the privacy prompt, whose positive button sends the invite SMS through
     * requestExactLcoation.
     */
    private void showAlertDialogue() {
        showDialogOK(getString(R.string.use_location_privacypolicy), getString(R.string.userPrivacyTitle),getString(R.string.request),getString(R.string.cancel),"Never Show Again",new PrivacyPolicyDialogListener());

    }
    class PrivacyPolicyDialogListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    requestExactLcoation();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    dialog.dismiss();
                    // Saves the same never-show rate-us flag that the satisfaction and rate
                    // dialogs use.
                    AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                    finish();
                    break;
            }

        }
    }

    private void RateUsDialogue() {
        showDialogOK(getString(R.string.rateusDesciption),  getString(R.string.ratethisapp),getString(R.string.rate),getString(R.string.no),"Never Show Again",new RateUsDialogListener());

    }

    /**
     * Positive opens the rating flow and saves both never-show flags, one for the prompt and one
     * for the layout; the activity stays open. Negative and neutral close the screen, and neutral
     * also saves the prompt flag.
     */
    class RateUsDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    ActivityStackManager.rateUs(LocationProviderActivity.this);
                    AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                    AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    dialog.dismiss();
                    AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                    finish();
                    break;
            }

        }
    }
    /**
     * The message comes first and the title second. setCancelable(false) means back or outside
     * taps cannot dismiss the dialog. One listener receives all three buttons and tells them apart
     * by the which argument.
     */
    private void showDialogOK(String ConfirmationMessage, String title, String Button1, String Button2, String Button3, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(ConfirmationMessage)
                .setPositiveButton(Button1, okListener)
                .setNegativeButton(Button2, okListener)
                .setNeutralButton(Button3,okListener)
                .create()
                .show();



    }
    public void areYouSatisfied(View view) {
        // AppPreferences.isShowRateUs decides whether leaving this screen goes through the
        // satisfaction prompt or closes it at once.
        if (AppPreferences.isShowRateUs(mCurrentActivity))
            yourAreSatisfied(view);
        else
        finish();
    }

    /**
     * Builds the same non-cancelable three-button dialog as showDialogOK, with the same argument
     * order.
     */
    private void showDialogRateUs(String ConfirmationMessage, String title, String Button1, String Button2, String Button3, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(ConfirmationMessage)
                .setPositiveButton(Button1, okListener)
                .setNegativeButton(Button2, okListener)
                .setNeutralButton(Button3,okListener)
                .create()
                .show();

    }





}
