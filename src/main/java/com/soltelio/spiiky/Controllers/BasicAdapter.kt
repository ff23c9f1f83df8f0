/*
 * Backs a RecyclerView with a copied list offset by start leading positions, binds through a typed
 * hook and appends with add.
 */
package com.soltelio.spiiky.Controllers

import androidx.recyclerview.widget.RecyclerView

abstract class BasicAdapter<T, TVH : RecyclerView.ViewHolder>(data: List<T>?) :
    RecyclerView.Adapter<TVH>() {
    open val start = 0
    var items: ArrayList<T>? =
        data?.let { ArrayList(it) }
    /**
     * This is a cached size. Assigning items directly leaves it stale until updateCount runs.
     */
    private var count = data?.size ?: 0

    private fun isValidIndex(index: Int) = index >= 0 && index < count

    override fun getItemCount() = count + start

    override fun onBindViewHolder(holder: TVH, position: Int) {
        getItem(position)?.let {
            onBindViewHolder(holder, it)
        }
    }

    /**
     * With start 1, position 0 maps to index -1 and yields null, so no item is bound.
     */
    protected open fun getItem(position: Int) =
        if (isValidIndex(position - start))
            items?.get(position - start)
        else null

    protected open fun onBindViewHolder(holder: TVH, item: T) {}

    protected fun updateCount() {
        count = items?.size ?: 0
    }

    fun add(data: List<T>?) {
        if (data == null) return
        if (items == null) {
            items = ArrayList(data)
            updateCount()
            notifyDataSetChanged()
        } else
            items?.let {
                val prevSize = it.size
                it.addAll(data)
                updateCount()
                // With start 0, appending two items to three notifies positions 3 and 4.
                notifyItemRangeInserted(prevSize + start, data.size)
            }

    }

}
