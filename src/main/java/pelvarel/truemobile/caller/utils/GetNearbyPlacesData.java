/*
 * Downloads a nearby-places response off the main thread, parses it into place maps and drops one
 * marker per place on a GoogleMap, with an icon chosen from the requested place type. The caller
 * must pass five arguments to execute in this order: the map, the request URL, the place-type
 * string, a Context and the loading indicator. doInBackground stores them in fields that
 * onPostExecute, the icon lookup and the click listener read later on the main thread. Tapping a
 * marker saves its position as the destination, records the marker in the shared static myMarker
 * and opens the tracking screen.
 */
package pelvarel.truemobile.caller.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;

import pelvarel.truemobile.caller.Number_prefrences.AppPreferences;
import pelvarel.truemobile.caller.R;

public class GetNearbyPlacesData extends AsyncTask<Object, String, String> {
    private String googlePlacesData;
    private GoogleMap mMap;
    private String places_Name;
    private Context mContext;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Static, so every task instance shares it; it holds the marker most recently tapped, is set
     * in onMarkerClick and stays null until the first tap.
     */
    public static Marker myMarker;

    @Override
    protected String doInBackground ( Object... objects ) {
        try {
            Log.d ( "GetNearbyPlacesData", "doInBackground entered" );
            // The casts depend on the fixed argument order. A wrong type or a short array throws
            // here, is caught below and leaves googlePlacesData null, so onPostExecute takes its
            // failure branch.
            mMap = ( GoogleMap ) objects[0];
            String url = ( String ) objects[1];
            places_Name = ( String ) objects[2];
            mContext = ( Context ) objects[3];
            avLoadingIndicatorView = ( AVLoadingIndicatorView ) objects[4];
            DownloadURL downloadURL = new DownloadURL ();
            googlePlacesData = downloadURL.readUrl ( url );
            Log.d ( "GooglePlacesReadTask", "doInBackground Exit" );
        } catch (Exception e) {
            Log.d ( "GooglePlacesReadTask", e.toString () );
        }
        // Null whenever an exception came before the download result was assigned.
        return googlePlacesData;
    }

    @SuppressLint ( "WrongConstant" )
    @Override
    protected void onPostExecute ( String s ) {
        // A null result (the download failed) hides the loading indicator and tells the user.
        if (s != null) {
            Log.d ( "GooglePlacesReadTask", "onPostExecute Entered" );
            List<HashMap<String, String>> nearbyPlacesList = null;
            DataParser dataParser = new DataParser ();
            nearbyPlacesList = dataParser.parse ( s );
            // The icon is built once per result and shared by every marker from this search.
            BitmapDescriptor defaultIcon = getIconForPlaces ( places_Name );
            ShowNearbyPlaces ( nearbyPlacesList, defaultIcon );
            // Hidden only after all markers are added; onPostExecute runs on the main thread, so
            // touching the view and the map here is allowed.
            avLoadingIndicatorView.setVisibility ( View.GONE );
            Log.d ( "GooglePlacesReadTask", "onPostExecute Exit" );
        } else {
            avLoadingIndicatorView.setVisibility ( View.GONE );
            Dialogs.INSTANCE.showToast ( mContext, "Unable to find places check internet" );
        }
    }

    private void ShowNearbyPlaces ( List<HashMap<String, String>> nearbyPlaceList, BitmapDescriptor defaultIcon ) {
        // An empty list adds no markers and leaves the camera where it was.
        for (int i = 0; i < nearbyPlaceList.size (); i++) {
            Log.d ( "onPostExecute", "Entered into showing locations" );
            MarkerOptions markerOptions = new MarkerOptions ();
            HashMap<String, String> googlePlace = nearbyPlaceList.get ( i );
            String placeName = googlePlace.get ( "place_name" );
            String vicinity = googlePlace.get ( "vicinity" );
            // Each entry must carry lat and lng strings that parse as doubles; otherwise
            // parseDouble throws and the loop stops at that place.
            LatLng latLng = new LatLng ( Double.parseDouble ( googlePlace.get ( "lat" ) ), Double.parseDouble ( googlePlace.get ( "lng" ) ) );
            markerOptions.position ( latLng );
            // Example: place_name "City Bank" and vicinity "Main St" give the title "City Bank :
            // Main St"; a missing key shows as "null".
            markerOptions.title ( placeName + " : " + vicinity );
            markerOptions.icon ( defaultIcon );
            // The position is kept as the tag so the click listener can read it back as the
            // destination.
            mMap.addMarker ( markerOptions ).setTag ( latLng );
            // The camera jumps to each place in turn, so it ends centred on the last one in the
            // list, and each pass animates to zoom level 11.
            mMap.moveCamera ( CameraUpdateFactory.newLatLng ( latLng ) );
            mMap.animateCamera ( CameraUpdateFactory.zoomTo ( 11 ) );
            // Set on every pass, but each call replaces the previous listener, so one listener
            // ends up serving all markers.
            mMap.setOnMarkerClickListener ( new MarkerClickListener () );
        }
    }

    /**
     * Turns the place-type string into an integer code and then into a rasterized drawable. An
     * unrecognised type keeps the code -1 and gets the red default marker (hue 0). Any exception,
     * including the NullPointerException a null type raises in the switch, is caught and yields
     * the same default.
     */
    private BitmapDescriptor getIconForPlaces ( String places_name ) {
        BitmapDescriptor defaultIcon = null;
        Integer placeTypeCode = -1;
        try {
            switch (places_name) {
                case "atm":
                    // atm is marked by null instead of a number; the null check runs first below,
                    // so equals is never called on null.
                    placeTypeCode = null;
                    break;
                case "bank":
                    placeTypeCode = 1;
                    break;
                case "hospital":
                    placeTypeCode = 2;
                    break;
                case "restaurant":
                    placeTypeCode = 3;
                    break;
                case "school":
                    placeTypeCode = 4;
                    break;
                case "gas_station":
                    placeTypeCode = 5;
                    break;
                case "book_store":
                    placeTypeCode = 6;
                    break;
                case "gym":
                    placeTypeCode = 7;
                    break;
                case "shopping_mall":
                    placeTypeCode = 8;
                    break;
                case "university":
                    placeTypeCode = 9;
                    break;
                case "church":
                    placeTypeCode = 10;
                    break;
                case "movie_theater":
                    placeTypeCode = 11;
                    break;
                case "airport":
                    placeTypeCode = 12;
                    break;
                case "mosque":
                    placeTypeCode = 13;
                    break;
                case "park":
                    placeTypeCode = 14;
                    break;
                case "beauty_salon":
                    placeTypeCode = 15;
                    break;
                case "bus_station":
                    placeTypeCode = 16;
                    break;
                case "hindu_temple":
                    placeTypeCode = 17;
                    break;
                case "parking":
                    placeTypeCode = 18;
                    break;
                case "pharmacy":
                    // As the last case, pharmacy needs no break.
                    placeTypeCode = 19;

            }
            if (placeTypeCode == null) {
                // getDrawable needs mContext, so this works only after doInBackground has stored
                // it.
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_atm ) );

            } else if (placeTypeCode.equals ( 1 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_bank ) );

            } else if (placeTypeCode.equals ( 2 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_hostpital ) );

            } else if (placeTypeCode.equals ( 3 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_restaurant ) );

            } else if (placeTypeCode.equals ( 4 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_school ) );

            } else if (placeTypeCode.equals ( 5 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_gas_station ) );

            } else if (placeTypeCode.equals ( 6 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_bookstore ) );

            } else if (placeTypeCode.equals ( 7 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_gym ) );

            } else if (placeTypeCode.equals ( 8 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_shopingmall ) );

            } else if (placeTypeCode.equals ( 9 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_university ) );

            } else if (placeTypeCode.equals ( 10 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_church ) );

            } else if (placeTypeCode.equals ( 11 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_theater ) );

            } else if (placeTypeCode.equals ( 12 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_airport ) );

            } else if (placeTypeCode.equals ( 13 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_mosque ) );
            } else if (placeTypeCode.equals ( 14 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_park_small ) );
            } else if (placeTypeCode.equals ( 15 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_salon ) );
            } else if (placeTypeCode.equals ( 16 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_busstation ) );
            } else if (placeTypeCode.equals ( 17 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_hindutemple ) );
            } else if (placeTypeCode.equals ( 18 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_parking ) );
            } else if (placeTypeCode.equals ( 19 )) {
                defaultIcon = getMarkerIconFromDrawable ( mContext.getResources ().getDrawable ( R.drawable.ic_pharmacy ) );
            } else {
                defaultIcon = BitmapDescriptorFactory.defaultMarker ( 0.0f );
            }
        } catch (Exception e) {
            e.printStackTrace ();
            defaultIcon = BitmapDescriptorFactory.defaultMarker ( 0.0f );
        }
        return defaultIcon;
    }

    /**
     * A non-static inner class, so it reads mContext from the task that created it.
     */
    class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick ( Marker marker ) {
            myMarker = marker;
            // The cast relies on the marker's tag being the LatLng stored in ShowNearbyPlaces.
            AppPreferences.saveDestinationLocation ( mContext, ( LatLng ) marker.getTag () );
            ActivityStackManager.getInstance ( mContext ).startMainTrackingScreen ( false, marker.getTitle () );
            // Returning false lets the map still run its default click behaviour, which shows the
            // info window and centres on the marker.
            return false;
        }
    }

    // Below method is use to generate Bitmap Image from XML drawable
    private BitmapDescriptor getMarkerIconFromDrawable ( Drawable drawable ) {
        Canvas canvas = new Canvas ();
        // The bitmap takes the drawable's intrinsic size, so a 48x48 drawable gives a 48x48
        // ARGB_8888 bitmap. A drawable with no intrinsic size reports -1, createBitmap throws, and
        // getIconForPlaces falls back to the default marker.
        Bitmap bitmap = Bitmap.createBitmap ( drawable.getIntrinsicWidth (), drawable.getIntrinsicHeight (), Bitmap.Config.ARGB_8888 );
        canvas.setBitmap ( bitmap );
        // Bounds are set before draw so the drawable fills the whole bitmap rather than its
        // previous bounds.
        drawable.setBounds ( 0, 0, drawable.getIntrinsicWidth (), drawable.getIntrinsicHeight () );
        drawable.draw ( canvas );
        return BitmapDescriptorFactory.fromBitmap ( bitmap );
    }
}
