/*
 * Shows RoutePreview items as tappable rows. The click callback is kept in the adapter and read
 * only when a row is tapped, so a listener set after rows are bound still takes effect.
 * ListAdapter diffs new lists first by route id, then by full equality, to choose which rows to
 * rebind.
 */
package adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.domain.RoutePreview
import app.ui.binding.RoutePreviewBinding

/**
 * Route rows: the number on the route's colour and both ends; the swap icon belongs to the details
 * header only.
 */
class RoutesAdapter : ListAdapter<RoutePreview, RoutesAdapter.ViewHolder>(DiffCallback) {

    private var onRouteClick: ((RoutePreview) -> Unit)? = null

    fun setOnRouteClick(listener: (RoutePreview) -> Unit) {
        onRouteClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(RoutePreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: RoutePreviewBinding) :
        RecyclerView.ViewHolder(binding.rootView) {

        fun bind(route: RoutePreview) {
            binding.routeNumber.text = route.routeNumber
            // The colour comes as hex without the leading '#'.
            binding.routeNumber.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#${route.color}"))
            binding.startOfTheRoute.text = route.stopA
            binding.endOfTheRoute.text = route.stopB
            // This is set on every bind because the layout carries a swap icon that only the
            // details header uses.
            binding.swapIcon.isVisible = false
            // A new listener is set on each bind so that a reused row reports the route it now
            // shows, not the one it held before.
            binding.rootView.setOnClickListener { onRouteClick?.invoke(route) }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<RoutePreview>() {
        override fun areItemsTheSame(oldItem: RoutePreview, newItem: RoutePreview) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: RoutePreview, newItem: RoutePreview) = oldItem == newItem
    }
}
