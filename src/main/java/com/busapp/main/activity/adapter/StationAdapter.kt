/*
 * Recycler adapter that binds station names to rows. setData and setStationCount each replace one
 * value and redraw the whole list, so they can be called in either order.
 */
package com.busapp.main.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.bus.goldbee.R

/** The station names of a line as a strip; it shows the first stationCount names of its data. */
class StationAdapter : RecyclerView.Adapter<StationAdapter.Holder>() {
    private var data: List<String> = emptyList()
    private var stationCount = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.bus_tv_station)
    }

    fun setData(list: List<String>) {
        data = list
        notifyDataSetChanged()
    }

    fun setStationCount(count: Int) {
        stationCount = count
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_bus_station, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = data[position]
    }

    /**
     * The smaller limit sets the row count: with 10 names and a count of 4, four rows show; with a
     * count of 0, none show.
     */
    override fun getItemCount() = minOf(stationCount, data.size)
}
