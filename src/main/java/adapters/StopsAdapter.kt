/*
 * Shows Stop items as rows with two gesture callbacks. Both callbacks are stored in the adapter
 * and looked up at the moment of the gesture, so setting them before or after submitting items
 * works the same. setItems hands the list to ListAdapter, which diffs it against the current one
 * by stop id and then by equality.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.domain.Stop
import app.ui.binding.BusStopItemBinding

/**
 * Stop rows: a tap opens the stop, a long press asks to rename it.
 */
class StopsAdapter : ListAdapter<Stop, StopsAdapter.ViewHolder>(DiffCallback) {

    private var onStopClick: ((Stop) -> Unit)? = null
    private var onRenameClick: ((Stop) -> Unit)? = null

    fun setOnStopClick(listener: (Stop) -> Unit) {
        onStopClick = listener
    }

    fun setOnRenameClick(listener: (Stop) -> Unit) {
        onRenameClick = listener
    }

    fun setItems(items: List<Stop>) {
        submitList(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(BusStopItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: BusStopItemBinding) :
        RecyclerView.ViewHolder(binding.rootView) {

        fun bind(stop: Stop) {
            binding.stopName.text = stop.name
            // Listeners are replaced on each bind so that a recycled row acts on the stop it now
            // shows.
            binding.stopItem.setOnClickListener { onStopClick?.invoke(stop) }
            // Without a rename listener the long press is left unhandled.
            binding.stopItem.setOnLongClickListener {
                // invoke returns Unit when a listener is set, so the comparison yields true and
                // the press is consumed.
                onRenameClick?.invoke(stop) != null
            }
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<Stop>() {
        override fun areItemsTheSame(oldItem: Stop, newItem: Stop) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Stop, newItem: Stop) = oldItem == newItem
    }
}
