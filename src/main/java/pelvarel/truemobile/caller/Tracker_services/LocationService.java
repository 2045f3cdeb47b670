/*
 * Runs a started, unbound background service that keeps the device's latest GPS or network fix in
 * AppPreferences and shares it on a repeating Handler timer. Location callbacks store the fix and
 * post LOCATION_UPDATED on the default EventBus; the timer task reads the stored fix back. Each
 * tick texts it when track-me is on and uploads it to the Firebase Members node when live-track-me
 * is on and the device has moved far enough. The timer, its handler and the context are static, so
 * onCreate must set mContext before the static methods run; the cycle stops itself once both modes
 * are off.
 */
package pelvarel.truemobile.caller.Tracker_services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pelvarel.truemobile.caller.Data_models.LiveLocationData;
import pelvarel.truemobile.caller.Mobilelocator_screens.LiveLocationSharing;
import pelvarel.truemobile.caller.Mobilelocator_screens.MainActivity;
import pelvarel.truemobile.caller.Mobilelocator_screens.OfflinePhoneTrackingMe;
import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.Number_prefrences.PreferencesKeys;
import pelvarel.truemobile.caller.R;
import pelvarel.truemobile.caller.utils.Utils;

public class LocationService extends Service {

    /**
     * Set from the application context in onCreate; every static helper and the runnable read it,
     * and only startSendingSMS checks it for null.
     */
    public static Context mContext;
    private LocationManager mLocationManager;
     private LocationUpdatesListener mLocationUpdatesListener;
    private EventBus mEventBus = EventBus.getDefault();

    /**
     * Created when the class loads, so the no-argument constructor binds it to the looper of the
     * thread that loads the class; it runs every SmsSendRunnable.
     */
    public static final Handler hand = new Handler();
    public static final Handler hand2 = new Handler();
    /**
     * Holds milliseconds once startSendingSMS has run: a stored setting of 30 seconds becomes 30 *
     * 1000 = 30000.
     */
    public static int interval = 30;
    public static int interval2 = 30;
    /**
     * The one scheduled cycle, or null when none is pending; onCreate and startSendingSMS test it
     * for null to decide whether a cycle begins and whether the previous location is snapshotted.
     */
    public static Runnable smsCycle;

    /**
     * Root reference of the Firebase Realtime Database, obtained once at class load;
     * updateLocation writes under its Members child.
     */
    public static DatabaseReference mDatabaseRef = FirebaseDatabase.getInstance().getReference();
    public static boolean sendSMS = true;
    public static Runnable run2;


    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before anything static in this class uses the context, including the cycle
        // started just below.
        mContext = getApplicationContext();
        mEventBus.register(this);
        // The cycle is started only when none is scheduled yet, for either mode.
        if (smsCycle == null && (AppPreferences.isTrackMe(mContext) || AppPreferences.isLiveTrackMe(mContext))) {
            startSendingSMS();
            if(AppPreferences.isTrackMe(mContext))
            sendNotificationLocationSharing();
            if(AppPreferences.isLiveTrackMe(mContext))
            sendNotificationLocationSharingLive();
        }

    }

    @Override
    @SuppressLint({"WrongConstant", "ResourceType"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The manager is looked up on every start command; the one listener is kept, so a repeated
        // request replaces its registration and onDestroy removes it.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationUpdatesListener == null)
            mLocationUpdatesListener = new LocationUpdatesListener();

        int permissionCheckFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both permissions are required; without them no updates are requested, yet the service
        // still returns START_STICKY and keeps running.
        if (permissionCheckFineLocation == PackageManager.PERMISSION_GRANTED && permissionCheckCoarseLocation == PackageManager.PERMISSION_GRANTED) {

            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Asks for a fix at most every 30 * 2000 = 60000 ms (one minute) and only after 40
                // metres of movement.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30 * 2000, 40, mLocationUpdatesListener);
            } else {
                // A disabled GPS is reported as a GPS_OFF String event, and the network provider
                // is still tried below.
                mEventBus.post(PreferencesKeys.GPS_OFF);
            }
            // network
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30 * 2000, 40, mLocationUpdatesListener);
            }
        }
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // again and may restart the cycle.
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused with null, so clients can only start the service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first so a destroyed instance no longer receives START_COUNTER events; the
        // static timer is not stopped here.
        mEventBus.unregister(this);
        int permissionCheckFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionCheckFineLocation == PackageManager.PERMISSION_GRANTED && permissionCheckCoarseLocation == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.removeUpdates(mLocationUpdatesListener);
        }

    }

    public class LocationUpdatesListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            handleLocationUpdate(location);
            if (location != null) {
                AppPreferences.saveLocation(mContext, new LatLng(location.getLatitude(), location.getLongitude()));
                mEventBus.post(PreferencesKeys.LOCATION_UPDATED);
            }
        }
    }

    /**
     * Stores the fix as the current location in AppPreferences and announces it; the SMS and
     * upload cycle reads the location from there rather than from the listener.
     */
    private void handleLocationUpdate(Location location) {
        if (location != null) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            AppPreferences.saveLocation(mContext, point);
            mEventBus.post(PreferencesKeys.LOCATION_UPDATED);
        }
    }

    public static void updateLocation(LiveLocationData location) {
        try {
            if (location != null && AppPreferences.getUser(mContext) != null && mDatabaseRef != null && Utils.isConnected(mContext)) {
                String email = AppPreferences.getUser(mContext).getEmail();
                if (email != null) {
                    // Keeps the local part before the at sign; with no at sign indexOf gives -1,
                    // substring throws, and the catch below swallows it, so nothing is uploaded.
                    email = email.substring(0, email.indexOf("@"));
                    Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                    Matcher matcher = pattern.matcher(email);
                    while (matcher.find()) {
                        String character = matcher.group();
                        email = email.replace(character, "");
                    }

                    // Writes the coordinates to Members/<key>/location; only on success does the
                    // uploaded point become the previous location that isRequiredLocationUpdate
                    // measures from, so after a failed write the next tick tries again if the
                    // device is still far enough away.
                    mDatabaseRef.child("Members")
                            .child(email)
                            .child("location")
                            .setValue(location)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    AppPreferences.savePrevLocation(mContext, new LatLng(location.getLat(), location.getLng()));
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows a dismissable error notification with id 0 whose tap opens MainActivity; the
     * FLAG_ONE_SHOT pending intent can be used once. The timer calls it when no latitude is
     * stored.
     */
    public static void sendNotificationError() {
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        @SuppressLint("ResourceAsColor")
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentTitle("Location Error")
                        .setContentText("Failed to send location,Please restart app and make sure GPS is switched on")
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT));
        Notification note = mBuilder.build();
        mNotificationManager.notify(0, note);
    }

    /**
     * Receives every String posted on the default bus, including this service's own
     * LOCATION_UPDATED and GPS_OFF posts, and acts only on START_COUNTER (case-insensitive),
     * restarting the cycle and the offline notification; the live notification is not reposted
     * here.
     */
    @Subscribe
    public void onEvent(String code) {
        if (code.equalsIgnoreCase(PreferencesKeys.START_COUNTER)) {
            startSendingSMS();
            if (AppPreferences.isTrackMe(mContext))
                sendNotificationLocationSharing();
        }
    }

    /**
     * Schedules one SmsSendRunnable after the configured number of seconds. The runnable
     * reschedules itself by calling back here; a pending one is dropped first, so one cycle runs.
     * The previous location is snapshotted when no cycle is active and again at each live upload,
     * and isRequiredLocationUpdate measures movement from that point.
     */
    public static void startSendingSMS() {
        // Without a context nothing is scheduled, so calls made before onCreate has set mContext
        // are ignored.
        if (mContext != null) {
            interval = AppPreferences.getSecToSendLocation(mContext);
            interval = interval * 1000;
            if (smsCycle == null)
                AppPreferences.savePrevLocation(mContext, new LatLng(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext)));
            // Drops the pending run before it is replaced, so restarting mid-wait does not leave
            // two cycles posting.
            hand.removeCallbacks(smsCycle);
            smsCycle = new SmsSendRunnable();
            interval = AppPreferences.getSecToSendLocation(mContext);
            interval = interval * 1000;
            // With the setting at 60 seconds the next run fires 60000 ms later; each run calls
            // back here, so the delay follows the latest setting.
            hand.postDelayed(smsCycle, interval);
        }
    }

    /**
     * One timer tick: sends the SMS if track-me is on, uploads if live-track-me is on and the
     * device moved, then reschedules itself while either mode stays on.
     */
    static class SmsSendRunnable implements Runnable {
        @Override
        public void run() {
            if (AppPreferences.isTrackMe(mContext)) {
                // A stored latitude of exactly 0 is treated as no fix: no SMS is sent and smsCycle
                // is cleared, so if a mode is still on the restart below snapshots the previous
                // location afresh.
                if (AppPreferences.getLatitude(mContext) == 0) {
                    sendNotificationError();
                    hand.removeCallbacks(smsCycle);
                    smsCycle = null;
                } else {
                    Utils.sendSMS(AppPreferences.getNumberToSendLocation(mContext), Utils.getLocationSMSDetails(mContext));
                    interval = AppPreferences.getSecToSendLocation(mContext);
                    interval = interval * 1000;
                }

            }
            // Checked separately, so with both modes on one tick sends the SMS and also considers
            // an upload.
            if (AppPreferences.isLiveTrackMe(mContext)) {
                LiveLocationData dataModel = new LiveLocationData();
                dataModel.setLat(AppPreferences.getLatitude(mContext));
                dataModel.setLng(AppPreferences.getLongitude(mContext));
                // Uploads only after at least minDistance of movement from the snapshot; the point
                // is read from preferences, not from a new fix.
                if (dataModel != null && isRequiredLocationUpdate()) {
                    updateLocation(dataModel);
                }
            }
            // Continues while either mode is on. With both off, pending callbacks are cleared and
            // smsCycle is reset so a later start takes a fresh snapshot.
            if ((AppPreferences.isLiveTrackMe(mContext) || AppPreferences.isTrackMe(mContext))) {
                startSendingSMS();
            } else {
                hand.removeCallbacks(smsCycle);
                smsCycle = null;
            }
        }
    }

    /**
     * Posts an ongoing notification with fixed id 321 naming the SMS recipient, so repeated calls
     * replace it; a tap opens OfflinePhoneTrackingMe. It is an instance method because it decodes
     * the large icon through this service's resources.
     */
    @SuppressLint("WrongConstant")
    public void sendNotificationLocationSharing(){
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager;
       Intent intent = new Intent(mContext, OfflinePhoneTrackingMe.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingSelfIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_location_sharing_started)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.app_icon))
                .setContentTitle("Offline Location Sharing")
                .setContentText("Sending Location to " + AppPreferences.getNumberToSendLocation(mContext))
                .setOngoing(true)
                .setContentIntent(pendingSelfIntent);
        notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.notify(321, notificationBuilder.build());

    }
    /**
     * Posts the ongoing live-sharing notification under id 123, separate from the SMS one so both
     * can show at once; a tap opens LiveLocationSharing.
     */
    @SuppressLint("WrongConstant")
    public void sendNotificationLocationSharingLive(){
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager;
        Intent intent = new Intent(mContext, LiveLocationSharing.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingSelfIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_location_sharing_started)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.app_icon))
                .setContentTitle("Live Location Sharing on")
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(pendingSelfIntent);
        notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.notify(123, notificationBuilder.build());

    }
    /**
     * True when the stored current location is at least 20 (minDistance) units from the previous
     * snapshot, in whatever unit Utils.calculateDistance returns. The snapshot is the last uploaded
     * location, or the one at the cycle's start before any upload.
     */
    public static boolean isRequiredLocationUpdate() {
        final float minDistance = 20f;
        // Current location first, previous snapshot second; when the stored location has not
        // changed since the snapshot the distance is 0 and no upload happens.
        float distance = Utils.calculateDistance(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext),
                AppPreferences.getPrevLatitude(mContext), AppPreferences.getPrevLongitude(mContext));
        return distance >= minDistance;
    }

}
