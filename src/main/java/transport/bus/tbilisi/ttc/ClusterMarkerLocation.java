/*
 * Marker item for Google Maps clustering that carries one stop's data. The position, title,
 * snippet and integer stop id are fixed in the constructor. The icon starts null and is assigned
 * later through setIcon. The clustering library reads the item through the ClusterItem getters.
 */
package transport.bus.tbilisi.ttc;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class ClusterMarkerLocation implements ClusterItem {
    private LatLng position;
    private String mTitle;
    private String mSnippet;

    private BitmapDescriptor icon;

    private int stopId;

    public ClusterMarkerLocation(double lat, double lng, String title, String snippet, int stopID) {
        // LatLng clamps latitude to the range -90 to 90 and wraps longitude into -180 to 180, so a
        // longitude of 190 is stored as -170.
        position = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = snippet;
        stopId = stopID;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getStopId() {
        return stopId;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "ClusterMarkerLocation{" +
                "mPosition=" + position +
                ", mTitle='" + mTitle + '\'' +
                ", mSnippet='" + mSnippet + '\'' +
                ", icon=" + icon +
                ", stopId='" + stopId + '\'' +
                '}';
    }

}
