// Stands in for the Maps SDK's OnMapReadyCallback (the served play-services-maps needs Google Play
// services on a device): told when a MapView's map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
