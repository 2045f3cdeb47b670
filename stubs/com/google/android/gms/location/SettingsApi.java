// Stand-in for Google Play services' SettingsApi: checkLocationSettings answers SUCCESS when the
// device's GPS provider is on (LocationManager), else RESOLUTION_REQUIRED, on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<LocationSettingsResult>() {
            @Override
            public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The request is ignored here; only the GPS provider decides, whatever
                    // priority was asked.
                    LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
                    boolean gps = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    callback.onResult(new LocationSettingsResult(new Status(gps
                            ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
                });
            }
        };
    }
}
