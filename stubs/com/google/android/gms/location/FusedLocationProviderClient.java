// Stands in for Google Play services' FusedLocationProviderClient (see LocationServices). The device's
// last known location is a setting: a test calls setLastLocation (null: the
// device has no fix, the default). lastLocation then finishes successfully with that location, or
// with a null result when there is none, as on a device without a cached fix.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private static volatile Location lastLocation;

    FusedLocationProviderClient() {}

    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    /**
     * Already finished and successful here; the real task may finish later or fail.
     */
    public Task<Location> getLastLocation() {
        Location location = lastLocation;
        return new Task<>(true, location == null ? null : new Location(location));
    }
}
