// Stands in for android-maps-utils' ClusterManager (the served library needs the real map renderer).
// Clustering is kept trivial: items at the very same position form one cluster, every other item is a
// marker of its own. cluster() hands the clusters to the renderer, which draws them; as the map's
// marker-click listener, the manager reports a tapped item marker to the item-click listener.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {
    public interface OnClusterItemClickListener<T extends ClusterItem> {
        /** True when the tap was handled. */
        boolean onClusterItemClick(T item);
    }

    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    /**
     * Ignores context and map and sets no renderer, unlike the library, which makes a
     * DefaultClusterRenderer here; cluster() needs setRenderer first.
     */
    public ClusterManager(Context context, GoogleMap map) {
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items and has the renderer redraw them. */
    public void cluster() {
        // Groups only equal positions and renders at once on this thread; the library groups
        // nearby items by zoom and clusters in the background.
        Map<LatLng, List<T>> groups = new LinkedHashMap<>();
        for (T item : items) {
            groups.computeIfAbsent(item.getPosition(), position -> new ArrayList<>()).add(item);
        }
        List<Cluster<T>> clusters = new ArrayList<>();
        for (Map.Entry<LatLng, List<T>> group : groups.entrySet()) {
            clusters.add(new Cluster<T>() {
                @Override
                public LatLng getPosition() {
                    return group.getKey();
                }

                @Override
                public Collection<T> getItems() {
                    return group.getValue();
                }
            });
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        return item != null && onClusterItemClickListener != null
                && onClusterItemClickListener.onClusterItemClick(item);
    }
}
