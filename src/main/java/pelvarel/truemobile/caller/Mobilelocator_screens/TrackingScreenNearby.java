/*
 * Shows a driving route on a Google map from the stored current location to a stored destination,
 * with sign markers for each step, a steps list and spoken instructions. Once the map is ready,
 * DrawCompleteRoute builds a Directions URL and runs DirectionsTask, which fetches JSON off the
 * main thread; back on it, the task draws the polyline, parses the first leg's steps into
 * stepsOfRoutes, places markers, fills the list and shows distance and duration. Marker tags and
 * list positions both index stepsOfRoutes and both lead to speakOut and animateCameraTo. Picking a
 * place through an activity result clears the map and repeats the cycle.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelvarel.truemobile.caller.Data_models.PlacesResult;
import pelvarel.truemobile.caller.Data_models.StepsOfRoute;
import pelvarel.truemobile.caller.Mobilelocator_screens.adapters.StepsAdapter;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.Dialogs;
import pelvarel.truemobile.caller.utils.JSONParser;

import static pelvarel.truemobile.caller.utils.Utils.createDrawableFromView;

/**
 * Implements OnMapReadyCallback so the map arrives in onMapReady, and TextToSpeech.OnInitListener
 * so the speech engine reports in onInit; both arrive asynchronously after onCreate.
 */
public class TrackingScreenNearby extends FragmentActivity implements OnMapReadyCallback, TextToSpeech.OnInitListener {

    TrackingScreenNearby mCurrentActivity;
    /**
     * Points of the decoded overview polyline; stays null until drawPath succeeds once.
     */
    private List<LatLng> routePoints;
    /**
     * startLocation and destLocation are reloaded from AppPreferences by each DrawCompleteRoute
     * call; destLocation is also read by putMarkersOnSteps and DestinationMarkers.
     */
    LatLng currentLocation, startLocation, destLocation;
    private GoogleMap mMap;
    /**
     * Holds whichever marker was added last, since each marker method overwrites it; onEvent only
     * checks that it is non-null.
     */
    private Marker customMarker;
    FloatingActionButton myLocationFab, Directionfab;
    public ListView stepListLv;
    TextView distanceTv, ETAtv;
    Button finishBtn;
    ImageView stepsBtn;
    public StepsAdapter stepsAdapter;
    /**
     * Steps of the first leg of the current route, filled by saveAllSteps; marker tags and list
     * positions are indexes into this list, so it must keep its order while they are shown.
     */
    public ArrayList<StepsOfRoute> stepsOfRoutes;
    private TextToSpeech textToSpeech;
    RelativeLayout stepsLay;
    boolean firstTimeDone = false;
    /**
     * Read from the launching intent; when true, onMapReady draws no route, and one appears only
     * after a place is picked through onActivityResult.
     */
    private boolean isDestination = false;


    /**
     * Tracks which map type is shown so changeMapSetting can flip between normal and hybrid.
     */
    private boolean isSatMap = false;
    /**
     * Place label shown above the destination address; getAddress keeps only the text before its
     * first colon.
     */
    private String placeName;

    private EventBus mEventBus = EventBus.getDefault();
    public static String DIRECTIONS_BASE_URL = "https://maps.googleapis.com/maps/api/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up its views with findViewById.
        setContentView(R.layout.nearby_navigation);

        init();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later through onMapReady, so mMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    private void init() {
        // Without extras the screen acts as a route screen with no place label: isDestination is
        // false and placeName is empty, which getAddress treats as absent.
        if (getIntent().getExtras() != null) {
            isDestination = getIntent().getExtras().getBoolean("isDestination");
            placeName = getIntent().getExtras().getString("placeName");
        } else {
            isDestination = false;
            placeName = "";
        }
        stepsOfRoutes = new ArrayList<>();
        mCurrentActivity = this;
        // The engine starts asynchronously and reports to onInit; the language is set only there.
        textToSpeech = new TextToSpeech(this, this);
        // Registers for onEvent; onDestroy unregisters the same instance.
        mEventBus.register(mCurrentActivity);
        ETAtv = findViewById(R.id.ETAtv);
        finishBtn = findViewById(R.id.finishBtn);
        distanceTv = findViewById(R.id.distanceTv);
        stepListLv = findViewById(R.id.stepsLv);
        stepsLay = findViewById(R.id.stepsLay);
        stepsBtn = findViewById(R.id.stepsBtn);
        myLocationFab = findViewById(R.id.myLocationFab);
        Directionfab = findViewById(R.id.Directionfab);
        myLocationFab.setOnClickListener(new MyLocationClickListener());
        Directionfab.setOnClickListener(new MapTypeClickListener());
        finishBtn.setOnClickListener(new FinishClickListener());
        stepsBtn.setOnClickListener(new StepsToggleClickListener());

    }

    /**
     * Needs onMapReady to have run first, because mMap is assigned there.
     */
    public void changeMapSetting() {
        if (isSatMap) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            isSatMap = false;
        } else {
            isSatMap = true;
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
    }

    /**
     * When the rate prompt is enabled the activity stays open until a dialog button is pressed;
     * otherwise it closes at once.
     */
    public void areYouSatisfied() {
        if (AppPreferences.isShowRateUs(mCurrentActivity)) {
            showDialogRateUs(getString(R.string.rateusDesciption),
                    getString(R.string.ratethisapp),
                    getString(R.string.rate), getString(R.string.no), "Never Show this",
                    new RateDialogClickListener());
        } else
            finish();


    }

    private void showDialogRateUs(String message, String title, String positiveBtn, String negativeBtn, String neverShowBtn, DialogInterface.OnClickListener okListener) {
        // Not cancelable, so Back cannot dismiss it; one of the three buttons, all handled by the
        // same listener, decides what happens next.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveBtn, okListener)
                .setNegativeButton(negativeBtn, okListener)
                .setNeutralButton(neverShowBtn, okListener)
                .create()
                .show();
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Either fine or coarse permission is enough; with neither, only mMap is set and no route
        // or location layer appears.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //Location Permission already granted
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setBuildingsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.setMyLocationEnabled(true);

            // The stored location serves as the starting point; this screen does not read GPS
            // itself.
            currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
            if (!isDestination) {
                DrawCompleteRoute();
            }

        }
    }

    @SuppressLint("WrongConstant")
    public void addMemberMarkers(double lat, double lng) {
        // The icon is the bitmap that createDrawableFromView makes from the inflated
        // tracking_marker layout; the marker gets no tag, so MarkerClickListener speaks the
        // destination phrase for it.
        LatLng latLng = new LatLng(lat, lng);
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, ((LayoutInflater)
                        getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tracking_marker, null)))));
    }

    @SuppressLint("WrongConstant")
    public void DestinationMarkers(double lat, double lng, String Title) {
        LatLng latLng = new LatLng(lat, lng);
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng).title(Title)
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, ((LayoutInflater)
                        getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.destination_marker, null)))));
        // The address lookup reads destLocation rather than the lat and lng arguments, so that
        // field must be set first; putMarkersOnSteps passes the same point, so the two agree
        // there.
        getAddress(destLocation.latitude, destLocation.longitude);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // US English is requested; a missing or unsupported language is only logged, and
            // speakOut is still called later.
            int result = textToSpeech.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    private void speakOut(String text) {
        // QUEUE_FLUSH drops any instruction still being spoken, so tapping a new step or marker
        // interrupts the previous one.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 201 with RESULT_OK carries a PlacesResult under "places_result"; every other result
        // is ignored.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                // The old polyline and markers go before the new route is drawn, so new marker
                // tags restart at index 0 along with the cleared steps.
                mMap.clear();
                // routePoints stays null until a polyline has been drawn once, so it is cleared only
                // when it exists; the steps are cleared in any case.
                if (routePoints != null) {
                    routePoints.clear();
                }
                stepsOfRoutes.clear();
                firstTimeDone = false;
                PlacesResult mPlace = data.getParcelableExtra("places_result");
                // The destination must be saved before DrawCompleteRoute, which reads it back from
                // AppPreferences.
                AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(mPlace.latitude, mPlace.longitude));
                DrawCompleteRoute();
                // Setting placeName after starting the task still works, because onPostExecute,
                // and so getAddress, runs on the main thread after this method returns.
                placeName = mPlace.name;
            }
        }
    }

    public String makeURL(double originLat, double originLng, double destLat,
                          double destLng) {
        String urlString;
        // The key comes from a string resource and is appended as the last parameter.
        String api = "&key=" + getResources().getString(R.string.directionApiKey);

        // For origin 1.5,2.5 and destination 3.0,4.0 this yields the base URL plus
        // "directions/json?origin=1.5,2.5&destination=3.0,4.0&sensor=false&mode=driving&alternatives=true&key="
        // and the key; alternatives may return several routes, but only routes[0] is used here and
        // in DirectionsTask.
        urlString = DIRECTIONS_BASE_URL + "directions/json?origin="
                + originLat + "," + originLng + "&destination=" + destLat + "," + destLng
                + "&sensor=false&mode=driving&alternatives=true" + api;

        return urlString;
    }

    public void drawPath(String result) {

        try {
            // Tranform the string into a json object
            final JSONObject json = new JSONObject(result);
            // Only the first route is drawn; an empty routes array or a missing field throws
            // JSONException, and then nothing is drawn and routePoints keeps its previous value.
            JSONArray routeArray = json.getJSONArray("routes");
            JSONObject routes = routeArray.getJSONObject(0);
            JSONObject overviewPolylines = routes
                    .getJSONObject("overview_polyline");
            String encodedString = overviewPolylines.getString("points");
            routePoints = decodePoly(encodedString);

            // geodesic(true) draws each segment along the earth's curve; the width is in screen
            // pixels.
            mMap.addPolyline(new PolylineOptions()
                    .addAll(routePoints).width(20)
                    .color(Color.parseColor("#0671c2"))
                    .geodesic(true));

        } catch (JSONException e) {
        }
    }

    // Decodes an encoded polyline string into a list of coordinates
    private List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;
        // Each point is two variable-length numbers, latitude then longitude, each stored as a
        // change from the previous point; lat and lng hold the running totals in units of 1e-5
        // degrees, and input that ends mid-number makes charAt throw.
        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // Each character minus 63 gives a 6-bit chunk: the low 5 bits are data, added
                // least significant first, and the 0x20 bit means another chunk follows.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit marks a negative value: a result of 2 becomes 1, and 3 becomes ~1, which
            // is -2.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            // Example: "AA" gives chunks 2 and 2, so deltas 1 and 1 and the single point (0.00001,
            // 0.00001).
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

    public void rateus(View v) {

        // Opens the rating flow without touching the stored rate-us flags, unlike the positive
        // dialog button.
        ActivityStackManager.rateUs(TrackingScreenNearby.this);

    }

    private void saveAllSteps(JSONArray stepsArray) {

        if (stepsArray != null) {
            // Each step is parsed on its own, so a malformed step is logged and skipped while the
            // rest are kept; list indexes then no longer match JSON positions.
            for (int i = 0; i < stepsArray.length(); i++) {
                StepsOfRoute stepsOfRoute = new StepsOfRoute();
                try {

                    JSONObject jsonObject = stepsArray.getJSONObject(i);

                    JSONObject distance = jsonObject.getJSONObject("distance");
                    JSONObject start_location = jsonObject.getJSONObject("start_location");
                    JSONObject end_location = jsonObject.getJSONObject("end_location");
                    stepsOfRoute.setDistance(distance.getString("text"));
                    stepsOfRoute.setStart_lat(start_location.getDouble("lat"));
                    stepsOfRoute.setStart_lng(start_location.getDouble("lng"));
                    stepsOfRoute.setEnd_lat(end_location.getDouble("lat"));
                    stepsOfRoute.setEnd_lng(end_location.getDouble("lng"));
                    // Tags such as <b> are stripped with a lazy match, so "Turn <b>left</b>"
                    // becomes "Turn left"; each "Rd" is then replaced with " Road" for display and
                    // speech.
                    stepsOfRoute.setInstruction(jsonObject.getString("html_instructions").replaceAll("<.*?>", "").replace("Rd", " Road"));
                    // Steps are appended; onActivityResult clears the list before a new route, and
                    // the first route starts from the empty list made in init.
                    stepsOfRoutes.add(stepsOfRoute);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // Markers and the list are set up even when stepsArray is null. In that case only the
        // destination marker appears and the list stays unchanged.
        putMarkersOnSteps();
        setInstruction();
    }

    /**
     * factor is used as the zoom level; every caller passes 18.
     */
    public void animateCameraTo(double lat, double lng, int factor) {
        if (mMap != null) {
            mMap.getCameraPosition();
            new CameraPosition.Builder()
                    .target(new LatLng(lat, lng))
                    .tilt(85)
                    .zoom(18)
                    .build();


            // Scrolling stays off during the one-second animation and is turned back on by
            // CameraAnimationCallback when it finishes or is cancelled.
            mMap.getUiSettings().setScrollGesturesEnabled(false);

            CameraUpdate update = CameraUpdateFactory
                    .newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lng), factor));


            mMap.animateCamera(update, 1000, new CameraAnimationCallback());
        }

    }

    public void DrawCompleteRoute() {
        // Both ends come from AppPreferences, the last stored location as origin and the stored
        // destination, so callers must save the destination first.
        startLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
        destLocation = new LatLng(AppPreferences.getDestLatitude(mCurrentActivity), AppPreferences.getDestLongitude(mCurrentActivity));
        if (startLocation != null && destLocation != null) {
            String url = makeURL(startLocation.latitude, startLocation.longitude, destLocation.latitude, destLocation.longitude);
            // The request runs asynchronously; everything else about the route happens in
            // DirectionsTask.onPostExecute.
            new DirectionsTask(url).execute();
        } else {
            Dialogs.INSTANCE.showToast(mCurrentActivity, "GPS off");
        }
    }

    public void putMarkersOnSteps() {
        // Marker i gets tag i, which MarkerClickListener uses to find the instruction to speak;
        // the destination marker is added last with no tag.
        for (int i = 0; i < stepsOfRoutes.size(); i++) {
            addTrafficMarkers(stepsOfRoutes.get(i).getStart_lat(), stepsOfRoutes.get(i).getStart_lng(), stepsOfRoutes.get(i).getInstruction(), i);
        }
        DestinationMarkers(destLocation.latitude, destLocation.longitude, "Destination");
    }

    public void addTrafficMarkers(double lat, double lng, String instructions, int positionTag) {
        LatLng latLng = new LatLng(lat, lng);
        View mView;
        // A fresh view is inflated per marker because each icon is its own bitmap of this layout.
        mView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trafic_sign_marker, null);
        ImageView mImageView = mView.findViewById(R.id.imageV);
        // Matching is case-sensitive on the cleaned text: "Turn left onto Main Street" gets the
        // left sign, while "Slight left" gets the straight sign.
        if (instructions.contains("Turn right")) {
            mImageView.setImageResource(R.mipmap.right_board);
        } else if (instructions.contains("Turn left")) {
            mImageView.setImageResource(R.mipmap.left_board);
        } else {
            mImageView.setImageResource(R.mipmap.stright_board);
        }
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng).title(instructions)
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, mView))));
        customMarker.setTag(positionTag);
        // Setting the listener replaces any earlier one, so the map has a single
        // MarkerClickListener however many steps there are.
        mMap.setOnMarkerClickListener(new MarkerClickListener());

    }

    /**
     * EventBus delivers any posted String here; only "location-updated", compared ignoring case,
     * is acted on, and then only once currentLocation and a marker already exist.
     */
    @Subscribe
    public void onEvent(String receivedString) {
        if (receivedString.equalsIgnoreCase("location-updated")) {
            if (currentLocation != null && customMarker != null) {
                currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
            }
        }
    }

    public void setInstruction() {
        // An empty step list leaves any earlier adapter in place; otherwise a new adapter is built
        // over stepsOfRoutes, so list positions equal list indexes.
        if (stepsOfRoutes != null && stepsOfRoutes.size() != 0) {
            stepsAdapter = new StepsAdapter(TrackingScreenNearby.this, stepsOfRoutes);
            stepListLv.setAdapter(stepsAdapter);

            stepListLv.setOnItemClickListener(new StepItemClickListener());
        }
    }

    @SuppressLint("WrongConstant")
    public void getAddress(double lat, double lng) {

        try {
            Geocoder geoCoder = new Geocoder(this, Locale.getDefault());

            // At most one result is requested; Geocoder blocks the calling thread, which here is
            // the main thread via onPostExecute.
            List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
            String add = addresses.size() > 0 ? addresses.get(0).getAddressLine(0) : "";
            if (addresses.size() > 0) {

                String yourAddress = addresses.get(0).getAddressLine(0);
                String yourCity = addresses.get(0).getAddressLine(1);
                String yourCountry = addresses.get(0).getAddressLine(2);
                // A current geocoder gives the whole address in line 0 and no lines 1 and 2.
                if (yourCity != null) yourAddress += ", " + yourCity;
                if (yourCountry != null) yourAddress += ", " + yourCountry;
                // The place name is cut at its first colon: "Cafe: Main Street" shows "Cafe" on
                // the first line and the address below, and a name without a colon is kept whole.
                if (placeName.length() > 0) {
                    ((TextView) findViewById(R.id.destination)).setText(StringUtils.substringBefore(placeName, ":") + "\n" + yourAddress);
                } else {
                    ((TextView) findViewById(R.id.destination)).setText(yourAddress);

                }


            } else {
                ((TextView) findViewById(R.id.destination)).setText("");
            }
            Log.v("IGA", "Address" + add);
        } catch (IOException e) {
            e.printStackTrace();
            // A lookup failure such as no network shows the exception message and leaves the
            // destination text unchanged.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown releases the speech engine, and unregistering stops EventBus from calling
        // onEvent on a destroyed activity.
        textToSpeech.shutdown();
        mEventBus.unregister(mCurrentActivity);
    }

    //Classes Code Starts here

    //Map Callback
    class CameraAnimationCallback implements GoogleMap.CancelableCallback {

        @Override
        public void onFinish() {
            // Restores the scrolling that animateCameraTo turned off.
            mMap.getUiSettings().setScrollGesturesEnabled(true);
        }

        @Override
        public void onCancel() {
            // On cancel every gesture is enabled, not only scrolling, so any other gesture setting
            // is reset as well.
            mMap.getUiSettings().setAllGesturesEnabled(true);
        }
    }


    /**
     * Fetches the directions JSON off the main thread; onPreExecute and onPostExecute run on the
     * main thread, so they may touch views.
     */
    private class DirectionsTask extends AsyncTask<Void, Void, String> {
        String url;

        DirectionsTask(String url) {
            this.url = url;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator stays visible until onPostExecute, on both success and
            // failure.
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... params) {
            JSONParser jParser = new JSONParser();
            // A null result from getJSONFromUrl leads to the error toast in onPostExecute.
            return jParser
                    .getJSONFromUrl(url);
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
            if (result != null) {
                // drawPath parses the same text on its own; a JSON error there is silent, while
                // one in the block below shows the toast.
                drawPath(result);
                try {
                    final JSONObject json = new JSONObject(result);
                    JSONArray routeArray = json.getJSONArray("routes");
                    JSONObject routes = routeArray.getJSONObject(0);
                    JSONArray legArray = routes.getJSONArray("legs");
                    JSONObject legRoute = legArray.getJSONObject(0);
                    JSONArray stepsArray = legRoute.getJSONArray("steps");
                    // Steps are saved before distance and duration are read, so a route with steps
                    // but no distance still gets markers and a list.
                    saveAllSteps(stepsArray);
                    JSONObject distanceObject = legRoute.getJSONObject("distance");
                    JSONObject durationObject = legRoute.getJSONObject("duration");

                    durationObject.getString("text");
                    Log.i("Distance", distanceObject.toString());
                    distanceTv.setText(distanceObject.getString("text"));
                    ETAtv.setText(durationObject.getString("text"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Dialogs.INSTANCE.showToast(TrackingScreenNearby.this, "Unable to draw route check internet");
                }
                // This and the steps button run even after a JSON error, as long as the response
                // was not null.
                animateCameraTo(startLocation.latitude, startLocation.longitude, 18);

                stepsBtn.setVisibility(View.VISIBLE);
            } else {
                Dialogs.INSTANCE.showToast(TrackingScreenNearby.this, "Unable to draw route check internet");
            }

        }
    }

    //Click Listeners

    class AdClosedFinishCallback {
        /**
         * Ends the activity once its onAdClosed is called.
         */
        public void onAdClosed() {
            TrackingScreenNearby.this.finish();
        }
    }

    class RateDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive saves both never-show flags and opens the rating flow but leaves the
            // activity open; negative only closes it; neutral saves one flag and closes it.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                    AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                    ActivityStackManager.rateUs(TrackingScreenNearby.this);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    TrackingScreenNearby.this.finish();

                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    dialog.dismiss();
                    AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                    TrackingScreenNearby.this.finish();
                    break;

            }
        }

        class RateDialogAdFinishCallback {
            public void onAdClosed() {
                TrackingScreenNearby.this.finish();
            }
        }

        class RateDialogAdFinishAltCallback {
            public void onAdClosed() {
                TrackingScreenNearby.this.finish();
            }
        }
    }

    class MyLocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Counts the tap in AppPreferences, then centres on the stored location rather than on
            // the map's own location dot.
            AppPreferences.IncrementClick(mCurrentActivity);

            animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity), 18);
        }

        class RecenterAdClosedCallback {
            public void onAdClosed() {

                // Recentres in the same way as onClick, without counting a tap.
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity), 18);
            }
        }
    }

    class MapTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            changeMapSetting();
        }


    }

    class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishing always goes through the rate prompt check first.
            areYouSatisfied();
        }
    }

    class StepsToggleClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            // The icon points down while the panel is hidden and up while it is shown.
            if (stepsLay.getVisibility() == View.VISIBLE) {
                stepsLay.setVisibility(View.GONE);
                stepsBtn.setImageResource(R.drawable.ic_steps_down);
            } else {
                stepsBtn.setImageResource(R.drawable.ic_steps_up);
                stepsLay.setVisibility(View.VISIBLE);

            }
        }
    }

    class StepItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Closes the panel, reads the instruction aloud and moves the camera to the step's
            // start; position indexes stepsOfRoutes, the list the adapter shows.
            AppPreferences.IncrementClick(mCurrentActivity);
            stepsLay.setVisibility(View.GONE);
            stepsBtn.setImageResource(R.drawable.ic_steps_down);
            speakOut(stepsOfRoutes.get(position).getInstruction());
            animateCameraTo(stepsOfRoutes.get(position).getStart_lat(), stepsOfRoutes.get(position).getStart_lng(), 18);

        }
    }

    class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Step markers carry their index as an Integer tag; an untagged marker, such as the
            // destination, speaks a fixed phrase.
            if (marker.getTag() != null) {
                speakOut(stepsOfRoutes.get((int) marker.getTag()).getInstruction());
            } else {
                speakOut("Destination Point");
            }
            // Returning false keeps the map's default action of showing the info window, here the
            // instruction title, and centring on the marker.
            return false;
        }
    }

}
