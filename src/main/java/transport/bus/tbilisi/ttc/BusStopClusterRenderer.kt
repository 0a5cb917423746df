/*
 * Draws bus stops on a Google Map through the clustering library. Every cluster gets the bus stop
 * vector icon, and a single stop gets its own icon when it has one. Camera-idle events reach the
 * supplied callback only while the lifecycle owner is resumed.
 */
package transport.bus.tbilisi.ttc

import android.content.Context
import android.util.Log

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class BusStopClusterRenderer(private val context: Context,map:GoogleMap,private val lifecycleOwner:LifecycleOwner, clusterManager: ClusterManager<ClusterMarkerLocation>, private val onCameraIdle: () -> Unit):DefaultClusterRenderer<ClusterMarkerLocation>(context,map,clusterManager),GoogleMap.OnCameraIdleListener {
    init {
        // Registering in init makes this renderer active as soon as it is constructed, so callers
        // need no separate setRenderer call.
        clusterManager.setRenderer(this)
    }
    override fun onBeforeClusterRendered(cluster: Cluster<ClusterMarkerLocation>, markerOptions: MarkerOptions) {
        try{
            // If createIcon throws, the catch leaves markerOptions without a custom icon and only
            // writes a debug log.
            markerOptions.icon(
                VectorMarkerFactory.createIcon(R.drawable.bus_stop_marker,context)
            )
        }catch (e:Exception){
            Log.d("closed","too fast")
        }
    }

    override fun onBeforeClusterItemRendered(markerItem: ClusterMarkerLocation, markerOptions: MarkerOptions) {
        // An item whose getIcon returns null keeps whatever icon markerOptions already holds.
        if(markerItem.getIcon() != null){
            markerOptions.icon(markerItem.getIcon())
        }
        markerOptions.visible(true)
    }

    // Forwards camera-idle events only while the owner is resumed.
    override fun onCameraIdle() {
        if(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)){
            onCameraIdle.invoke()
        }
    }

}
