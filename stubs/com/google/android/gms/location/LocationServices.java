// Stands in for Google Play services' LocationServices (fused location needs a device with Google Play
// services): hands out the stand-in FusedLocationProviderClient.
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient();
    }
}
