// Stand-in for the Google Maps SDK's SupportMapFragment (its renderer needs Google Play services):
// a support Fragment showing a plain view; getMapAsync hands its one GoogleMap to the callback once attached.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (isAdded()) deliver();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        deliver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    private void deliver() {
        for (final OnMapReadyCallback c : pending) new Handler(Looper.getMainLooper()).post(() -> c.onMapReady(map));
        pending.clear();
    }
}
