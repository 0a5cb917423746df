/*
 * Shows ArrivalTime items as rows. Each row inflates ArrivalTimeItemBinding once in
 * onCreateViewHolder, and bind fills it again whenever RecyclerView reuses it for another
 * position. New lists go through ListAdapter, which compares old and new items with DiffCallback
 * to decide which rows to move, rebind or leave alone.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.domain.ArrivalTime
import app.ui.binding.ArrivalTimeItemBinding
import transport.bus.tbilisi.ttc.R

/**
 * Arrival rows: route number, destination and the minutes until arrival.
 */
class ArrivalTimeAdapter : ListAdapter<ArrivalTime, ArrivalTimeAdapter.ViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ArrivalTimeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ViewHolder(private val binding: ArrivalTimeItemBinding) :
        RecyclerView.ViewHolder(binding.rootView) {

        fun bind(item: ArrivalTime) {
            binding.busNumber.text = item.routeNumber.toString()
            binding.streetName.text = item.destinationName
            // The minutes and the localized unit are joined with one space: an arrivalTime of 5
            // gives 5, a space, then the R.string.min text.
            binding.arrivalTime.text =
                "${item.arrivalTime} ${binding.rootView.context.getString(R.string.min)}"
        }
    }

    private object DiffCallback : DiffUtil.ItemCallback<ArrivalTime>() {
        /**
         * Two arrivals count as the same row when route number and destination both match. A
         * changed minute count then rebinds that row instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: ArrivalTime, newItem: ArrivalTime) =
            oldItem.routeNumber == newItem.routeNumber && oldItem.destinationName == newItem.destinationName

        override fun areContentsTheSame(oldItem: ArrivalTime, newItem: ArrivalTime) = oldItem == newItem
    }
}
