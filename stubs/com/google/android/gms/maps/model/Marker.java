// Stands in for the Maps SDK's Marker (see LatLng): a marker on a map, holding what its options said
// when it was added. getIcon is the stand-in's read-back of the image (null: the default marker).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    /**
     * These are fixed once the marker is added, unlike the SDK's Marker, whose position, title,
     * snippet, icon and visibility can be set later.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final boolean visible;

    /** Called by the stand-in GoogleMap: map is the collection the marker is drawn in. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
        visible = options.isVisible();
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + "}";
    }
}
