// Stands in for the Maps SDK's BitmapDescriptor (see LatLng): a marker image. getBitmap lets a test
// read back which icon a marker got.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
