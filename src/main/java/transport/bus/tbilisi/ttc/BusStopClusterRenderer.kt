package transport.bus.tbilisi.ttc

import android.content.Context
import android.util.Log

import com.google.android.gms.maps.model.MarkerOptions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class BusStopClusterRenderer(private val context: Context,map:s3.c_2,private val lifecycleOwner:LifecycleOwner, clusterManager: n6.c_2<ClusterMarkerLocation>, private val onCameraIdle: () -> Unit):p6.b_2<ClusterMarkerLocation>(context,map,clusterManager),s3.c_2.c_3 {
    init {
        clusterManager.q(this)
    }
    /**
     * Every cluster gets the same bus stop icon, whatever its size.
     */
    override fun J(cluster: n6.a_2<ClusterMarkerLocation>, markerOptions: MarkerOptions) {
        try{
            markerOptions.icon(
                VectorMarkerFactory.createIcon(R.drawable.bus_stop_marker,context)
            )
        }catch (e:Exception){
            // The exception is only logged, so the cluster keeps its default icon.
            Log.d("closed","too fast")
        }
    }

    override fun I(markerItem: ClusterMarkerLocation, markerOptions: MarkerOptions) {
        // Items without their own icon keep the default marker icon.
        if(markerItem.getIcon() != null){
            markerOptions.icon(markerItem.getIcon())
        }
        markerOptions.R(true)
    }

    // Forwards camera-idle events only while the owner is resumed.
    override fun h() {
        if(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)){
            onCameraIdle()
        }
    }

}
