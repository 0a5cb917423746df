/*
 * Turns a vector drawable resource into a BitmapDescriptor for map markers by drawing it onto a
 * bitmap of its intrinsic size.
 */
package transport.bus.tbilisi.ttc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

class VectorMarkerFactory {

    /**
     * Callers reach createIcon through the class name, as in VectorMarkerFactory.createIcon.
     */
    companion object VectorIconFactory {
        // Rasterizes a vector drawable resource into a map marker icon.
        fun createIcon(drawableResId: Int, context: Context): BitmapDescriptor {
            // The cast throws when getDrawable returns null or the resource is not a
            // VectorDrawable.
            val vectorDrawable = context.getDrawable(drawableResId) as VectorDrawable
            val height = vectorDrawable.intrinsicHeight
            val width = vectorDrawable.intrinsicWidth
            // Bounds must be set before draw, because a drawable with empty bounds paints nothing.
            vectorDrawable.setBounds(0, 0, width, height)
            // ARGB_8888 keeps the transparent area around the shape, and createBitmap throws if
            // either intrinsic dimension is zero or negative.
            val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            vectorDrawable.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }
}
