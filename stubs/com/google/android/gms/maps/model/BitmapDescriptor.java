// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker image (a bitmap, or null for a default pin).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }
}
