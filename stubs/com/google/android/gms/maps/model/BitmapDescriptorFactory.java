// Stands in for the Maps SDK's BitmapDescriptorFactory (see LatLng): wraps a bitmap as a marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // Works at once here, unlike the SDK, which needs the Maps SDK initialised first.
        return new BitmapDescriptor(image);
    }
}
