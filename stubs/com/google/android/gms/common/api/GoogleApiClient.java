// Stand-in for Google Play services' GoogleApiClient (Play services are not here): a local client
// that remembers its context; connect() reports onConnected on the main looper; disconnect() has
// nothing to release.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import com.google.android.gms.common.ConnectionResult;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;

    private GoogleApiClient(Builder b) {
        context = b.context;
        callbacks = b.callbacks;
    }

    public Context getContext() { return context; }

    public void connect() {
        for (final ConnectionCallbacks c : callbacks) new Handler(Looper.getMainLooper()).post(() -> c.onConnected(null));
    }

    public void disconnect() {
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) { this.context = context; }

        /**
         * Ignored here, so nothing connects on its own, unlike the real client, which connects and
         * disconnects with the activity.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) { return this; }

        public Builder addApi(Api<?> api) { return this; }

        public <O> Builder addApi(Api<O> api, O options) { return this; }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(this); }
    }
}
