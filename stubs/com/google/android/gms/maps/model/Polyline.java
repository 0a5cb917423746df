// Stands in for the Maps SDK's Polyline (see LatLng): a line drawn on a map, holding a copy of what its
// options said when it was added.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Called by the stand-in GoogleMap. */
    public Polyline(PolylineOptions options) {
        // Drops geodesic; unlike the SDK's Polyline, it cannot be changed or removed.
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
