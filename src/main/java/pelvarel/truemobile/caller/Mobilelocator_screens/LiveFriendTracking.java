/*
 * Shows a friend's live position on a Google map. onCreate loads the friend model from
 * AppPreferences and requests the map. When onMapReady runs with a location permission, it shows
 * the friend's name and attaches a Firebase listener to Members/<id>/location. Each change of that
 * node replaces the model's location, redraws one custom marker and animates the camera to it; a
 * missing node opens a location-off dialog. The finish button can lead through a satisfaction
 * dialog and then a rate-us dialog before closing. The navigate button saves the friend's position
 * as the destination and opens the tracking screen. onDestroy detaches the EventBus registration
 * and the Firebase listener.
 */
package pelvarel.truemobile.caller.Mobilelocator_screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pelvarel.truemobile.caller.Data_models.FriendDataModel;
import pelvarel.truemobile.caller.Data_models.LiveLocationData;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.ActivityStackManager;
import pelvarel.truemobile.caller.utils.Utils;

public class LiveFriendTracking extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Read only by handelAfterAd, which compares it case-insensitively. "FINISH" closes the
     * screen, "NAVIGATE" saves the destination and opens tracking, and any other value does
     * nothing.
     */
    private String InterstitialTag = "FINISH";
    LiveFriendTracking mCurrentActivity;
    private GoogleMap mMap;
    private EventBus mEventBus = EventBus.getDefault();
    TextView numberTv;
    ImageView mapTypeBtn;
    Button  finishBtn;
    /**
     * Loaded once in onCreate. Its location is overwritten by LocationValueListener on every
     * Firebase change and read by the navigate and finish buttons.
     */
    FriendDataModel friendDataModel;
    /**
     * Own position taken from preferences; it stays null until onMapReady runs with a permission
     * granted.
     */
    LatLng currentLocation;
    private Marker customMarker;
    FloatingActionButton navigateBtn;
    private ActivityStackManager mStackManager;
    private DatabaseReference mLocationRef;
    /**
     * Kept together with mLocationRef so that onDestroy can remove exactly this listener.
     */
    private ValueEventListener mLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liftrack_live_friend_tracking);

        mCurrentActivity=this;
        init();
        friendDataModel = AppPreferences.getFriendModel(this);
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later to onMapReady, which is where the marker and Firebase work
        // begin.
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onDestroy() {
        // Releases what init and LocationUpdateListner attached, so the closed screen is not updated.
        mEventBus.unregister(mCurrentActivity);
        // mLocationRef is still null when onMapReady found no location permission, because only
        // that path attaches the listener.
        if (mLocationRef != null)
            mLocationRef.removeEventListener(mLocationListener);
        super.onDestroy();
    }

    private void handelAfterAd() {
        if(InterstitialTag.equalsIgnoreCase("FINISH")) {
            finish();
        } else if(InterstitialTag.equalsIgnoreCase("NAVIGATE")) {
            if(friendDataModel!=null && friendDataModel.getLocation()!=null)
            {
                AppPreferences.saveDestinationLocation(mCurrentActivity,new LatLng(friendDataModel.getLocation().getLat(),friendDataModel.getLocation().getLng()));
                // If the details or the name are missing, the tracking screen gets the label
                // "friend" instead.
                if(friendDataModel.getDetails()!=null&&friendDataModel.getDetails().getName()!=null)
                    mStackManager.startMainTrackingScreen(false,friendDataModel.getDetails().getName());
                else
                    mStackManager.startMainTrackingScreen(false, "friend");
            }
        }
    }

    private void init() {
        mCurrentActivity = this;
        // Registers for the String events handled by onEvent; onDestroy unregisters.
        mEventBus.register(mCurrentActivity);

        finishBtn=findViewById(R.id.finishBtn);
        numberTv=findViewById(R.id.numberTv);
        mapTypeBtn=findViewById(R.id.mapTypeBtn);
        navigateBtn=findViewById(R.id.navigateBtn);

        navigateBtn.setOnClickListener(new NavigateButtonListener());

        finishBtn.setOnClickListener(new FinishButtonListener());
    }

    public void yourAreSatisfied(View view) {
        // All three buttons share one listener, which tells them apart by the which argument.
        showDialogOK(getString(R.string.are_you_satisfied),
                getString(R.string.are_u_satisfied), getString(R.string.yes), getString(R.string.no), "Never Show Again", new SatisfactionDialogListener());
    }


    /*********************************************************
     * ACTION :Showing Rate Us Then Finish the Screen
     *********************************************************/
    private void RateUsDialogue() {
        showDialogOK(getString(R.string.rateusDesciption),
                getString(R.string.ratethisapp), getString(R.string.rate), getString(R.string.no),"Never Show Again",new RateUsDialogListener());
    }

    // action:showing custom prompt with the buttons
    private void showDialogOK(String message, String title,String positiveBtn,String negativeBtn,String neutralBtn,DialogInterface.OnClickListener onClickListener) {
        // setCancelable(false) means the dialog can only be closed through one of its three
        // buttons, so one of the listener's cases always runs.
        new AlertDialog.Builder(this).setTitle(title).setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveBtn, onClickListener)
                .setNegativeButton(negativeBtn, onClickListener).setNeutralButton(neutralBtn, onClickListener)
                .create().show();
    }




    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Either fine or coarse permission is enough. Without both, the map shows no name, no
        // marker and gets no Firebase updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);

            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setBuildingsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);

            mMap.setMyLocationEnabled(true);
            // Taken from the stored coordinates rather than the map's own location layer.
            currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
            try {
                // The name is set only when the model, its details and the name are all present;
                // otherwise the text view keeps its layout text.
                if (friendDataModel != null && friendDataModel.getDetails() != null&& friendDataModel.getDetails().getName()!=null)
                    numberTv.setText(friendDataModel.getDetails().getName());
            } catch (NullPointerException ne){
                numberTv.setText("no name");
            }

            // Attached only after mMap is set, because onDataChange draws on the map.
            LocationUpdateListner();
        }
    }

    /**
     * Inflates the marker layout and loads the friend's thumbnail into it through Picasso, with
     * the user drawable as a placeholder. The view is then turned into a bitmap icon with
     * Utils.createDrawableFromView. Any exception, for example from missing details, is swallowed,
     * and the map is left without a marker.
     */
    public void addMarkers(double lat, double lng) {
        try {

            View marker = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.marker_layout, null);

            Picasso.with(mCurrentActivity).load(friendDataModel.getDetails().getThumbnail()).placeholder(R.drawable.user).into(
                    (ImageView) marker.findViewById(R.id.dpIV));

            // Only one marker exists at a time, because onDataChange clears the map before calling
            // this method.
            customMarker=mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat,lng))
                    .title(friendDataModel.getDetails().getName())
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(this, marker))));

        } catch (Exception e) {
        }

    }

    public void animateCameraTo() {
        if (mMap != null) {
            mMap.getCameraPosition();
            // Scrolling is turned off for the duration of the one-second animation to zoom level
            // 15; CameraToFriendCallback turns it back on.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng()), 15)), 1000, new CameraToFriendCallback());
        }
    }
    public void animateCameraToMy() {
        if (mMap != null) {
            mMap.getCameraPosition();
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            // Same animation as animateCameraTo, but aimed at the stored own coordinates, with
            // CameraToMyCallback restoring the gestures.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)), 15)), 1000, new CameraToMyCallback());
        }
    }

    @Subscribe
    public void onEvent(String event) {
        // The comparison ignores case. The position is refreshed only after onMapReady has set
        // currentLocation and a marker has been drawn.
        if(event.equalsIgnoreCase("location-updated")) {
            if(currentLocation!=null && customMarker!=null) {
                currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
            }
        }
    }
    public void changeMapType(View view) {
        // Toggles based on the saved type, so any saved value other than "NORMAL" switches the map
        // back to normal. The icon and the stored preference change together.
        if(AppPreferences.getMapType(mCurrentActivity).equals("NORMAL")){
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            AppPreferences.saveMapType(mCurrentActivity,"SATELLITE");
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map_active);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            AppPreferences.saveMapType(mCurrentActivity,"NORMAL");
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map);
        }
    }
    private void LocationUpdateListner() {

        DatabaseReference mDatabaseRef= FirebaseDatabase.getInstance().getReference();
        String username= friendDataModel.getDetails().getEmail();
        username=username.substring(0, username.indexOf('@'));
        Pattern pt =  Pattern.compile("[^a-zA-Z0-9]");
        Matcher match= pt.matcher(username);
        // Each match removes every copy of that character literally, as the id's writers do.
        while(match.find())
        {
            username= username.replace(""+match.group(), "");
        }
        mLocationRef = mDatabaseRef.child("Members").child(username).child("location");
        // The listener fires once with the current value and again on every change, until
        // onDestroy removes it.
        mLocationListener = mLocationRef.addValueEventListener(new LocationValueListener());
    }

    private void showDialogRateUs(String message, String title, String positiveBtn, String negativeBtn, String neutralBtn, DialogInterface.OnClickListener onClickListener) {
        // Skips the dialog when the activity is already finishing, because a Firebase callback can
        // arrive while the screen is closing.
        if (!LiveFriendTracking.this.isFinishing()) {
            new AlertDialog.Builder(mCurrentActivity).setTitle(title).setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(positiveBtn, onClickListener)
                    .setNegativeButton(negativeBtn, onClickListener).setNeutralButton(neutralBtn, onClickListener)
                    .create().show();
        }
    }


    /************************************************
     *Action:Initializing location off dialog box
     ***********************************************/
    public void LocationSharingOffPopup()
    {
        // Button order: the positive button is labelled rate, the negative is ok and closes the
        // screen, and the neutral is "Share App".
        showDialogRateUs(getString(R.string.locationOff),
                getString(R.string.Locationofftittle), getString(R.string.rate), getString(R.string.ok),"Share App",new LocationOffDialogListener());

    }

    /**
     * Yes leads on to the rate-us dialog. No closes the screen. The neutral button stores the
     * never-show flag and closes the screen.
     */
    class SatisfactionDialogListener implements Dialog.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Yes button clicked
                    dialog.dismiss();
                    RateUsDialogue();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // No button clicked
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
     * Rate opens the rating flow and stores both never-show flags, but leaves this screen open. No
     * closes the screen. The neutral button stores the never-show flag and closes the screen.
     */
    class RateUsDialogListener implements Dialog.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// Rate us button clicked
                    dialog.dismiss();
                    ActivityStackManager.rateUs(mCurrentActivity);
                    AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                    AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:// No button clicked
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
     * Positive behaves like rate in RateUsDialogListener, negative closes the screen, and neutral
     * starts sharing while keeping the screen open.
     */
    class LocationOffDialogListener implements Dialog.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// Rate us button clicked
                    dialog.dismiss();
                    AppPreferences.saveNeverShowRateUs(mCurrentActivity);
                    AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                    ActivityStackManager.rateUs(mCurrentActivity);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:// No button clicked
                    dialog.dismiss();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    mStackManager.shareApp();
                    dialog.dismiss();
                    break;
            }
        }
    }

    class LocationValueListener implements ValueEventListener{

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // exists() is false when the friend's location node is absent; the else branch treats
            // that as location sharing being turned off.
            if (dataSnapshot.exists()) {
                //Json object retriving
                friendDataModel.setLocation(dataSnapshot.getValue(LiveLocationData.class));

                // Clearing first removes the previous marker, so the map shows only the latest
                // position.
                mMap.clear();
                addMarkers(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng());
                animateCameraTo();
            }
                //if location is shut by user
            else {
                //show dialog
                LocationSharingOffPopup();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }
    /**
     * A finished animation restores only scrolling, while a cancelled one enables every gesture.
     */
    class CameraToFriendCallback implements GoogleMap.CancelableCallback {

        @Override
        public void onFinish() {

            mMap.getUiSettings().setScrollGesturesEnabled(true);
        }

        @Override
        public void onCancel() {

            mMap.getUiSettings().setAllGesturesEnabled(true);
        }
    }
    /**
     * Mirrors CameraToFriendCallback for the animation to the user's own position.
     */
    class CameraToMyCallback implements GoogleMap.CancelableCallback {

        @Override
        public void onFinish() {

            mMap.getUiSettings().setScrollGesturesEnabled(true);
        }

        @Override
        public void onCancel() {

            mMap.getUiSettings().setAllGesturesEnabled(true);
        }
    }
    class FinishButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The satisfaction dialogs appear only while rate-us prompts are still allowed and at
            // least one friend location has arrived; otherwise the screen closes at once.
            if (AppPreferences.isShowRateUs(mCurrentActivity)&&friendDataModel.getLocation()!=null) {
                yourAreSatisfied(v);
            }
            else {
                finish();
            }
        }
    }
    class NavigateButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing until Firebase has delivered a location for the friend.
            if (friendDataModel != null && friendDataModel.getLocation() != null) {
                AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng()));
                if (friendDataModel.getDetails() != null && friendDataModel.getDetails().getName() != null)
                    mStackManager.startMainTrackingScreen(false, friendDataModel.getDetails().getName());
                else
                    mStackManager.startMainTrackingScreen(false, "friend");
            }
        }
    }
}
