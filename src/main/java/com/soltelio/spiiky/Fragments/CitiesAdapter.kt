/*
 * Lists City items in a RecyclerView. Every row gets the same search term for highlighting and
 * shares one weak listener for taps.
 */
package com.soltelio.spiiky.Fragments

import android.view.ViewGroup
import com.soltelio.spiiky.Controllers.BasicAdapter
import com.soltelio.spiiky.Data.City
import java.lang.ref.WeakReference

class CitiesAdapter(
    list : List<City>?,
    listener : CityListener, private val searchTerm : String?
) : BasicAdapter<City, CitiesViewHolder>(list) {

    /**
     * Created once and reused by every view holder.
     */
    private val weakListener = WeakReference(listener)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CitiesViewHolder {
        return CitiesViewHolder(parent, weakListener)
    }

    override fun onBindViewHolder(holder: CitiesViewHolder, item: City) {
        super.onBindViewHolder(holder, item)
        holder.bind(item, searchTerm)
    }
}
