// Stands in for android-maps-utils' DefaultClusterRenderer (see ClusterManager): draws each cluster of
// one item as that item's marker (position, title, snippet, then onBeforeClusterItemRendered) and each
// larger cluster as one marker at its position (onBeforeClusterRendered), replacing what it drew before.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final List<Marker> markers = new ArrayList<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    /** Called by the stand-in ClusterManager with the new clusters. */
    public void onClustersChanged(Collection<Cluster<T>> clusters) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        itemMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
            // Only a single item gets its own marker, unlike the library, which by default also
            // draws clusters under four items as separate markers.
            if (cluster.getItems().size() == 1) {
                T item = cluster.getItems().iterator().next();
                options.title(item.getTitle()).snippet(item.getSnippet());
                onBeforeClusterItemRendered(item, options);
                Marker marker = map.addMarker(options);
                markers.add(marker);
                itemMarkers.put(marker, item);
            } else {
                // A larger cluster gets a plain marker with no count icon here, unlike the
                // library's numbered bubble.
                onBeforeClusterRendered(cluster, options);
                markers.add(map.addMarker(options));
            }
        }
    }

    /** The item a marker drawn here stands for, or null. */
    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }
}
