/*
 * Backs one order list with paged loading from BSAPI.getOrders. When it starts with no orders it
 * fetches at once, and binding the last row fetches the next page from the current count. Each
 * response is appended and reported to a weakly held listener, and a page of fewer than 20 orders
 * ends paging. isFetching and stopPaging keep requests one at a time and stop them after the end.
 */
package com.soltelio.spiiky.bs

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.bs.data.BSOrder
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashbackOrdersAdapter(
    context: Context,
    orders: List<BSOrder>?,
    private val type: String,
    listener: CashbackOrderListener,
    private val resources: Resources
)
    : RecyclerView.Adapter<CashbackOrderVH>() {
    /**
     * A private copy, so appending never changes the list the caller passed; null becomes an empty
     * list.
     */
    private val list = ArrayList<BSOrder>(orders ?: ArrayList())
    val weakListener: WeakReference<CashbackOrderListener> = WeakReference(listener)

    /**
     * Kept equal to list.size by appendItems, and used as both the item count and the next
     * from_index.
     */
    private var count = orders?.size ?: 0

    init {
        // With no orders to start, the first page is requested during construction.
        if (count == 0)
            fetchNextData(context)
    }

    override fun getItemCount(): Int = count

    private fun getItem(position: Int): BSOrder? =
        if (position in 0 until count) list[position] else null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CashbackOrderVH =
        CashbackOrderVH.new(parent, resources)

    override fun onBindViewHolder(holder: CashbackOrderVH, position: Int) {
        holder.bind(getItem(position))
        // Reaching the last bound row asks for the next page; the guards in fetchNextData drop the
        // call while a request runs or after paging has ended.
        if (position == count - 1)
            fetchNextData(holder.itemView.context)
    }

    private var isFetching: Boolean = false
    private var stopPaging: Boolean = false

    private fun fetchNextData(ctx: Context) {
        // A failure or a null body does not set stopPaging, so binding the last row again retries
        // the same from_index.
        if (isFetching or stopPaging) {
            return
        }

        //  Fetch more data from BS APIs.
        isFetching = true

        // With 20 orders loaded, the request asks from index 20. The type string is sent as the
        // cancelled parameter.
        BSAPI.of(ctx)
            .getOrders(
                from_index = count,
                cancelled = type
            ).enqueue(object : Callback<Map<String, BSOrder>> {
                override fun onFailure(call: Call<Map<String, BSOrder>>, t: Throwable) {
                    isFetching = false
                    weakListener.get()?.onOrdersLoaded(0)
                }

                override fun onResponse(call: Call<Map<String, BSOrder>>, response: Response<Map<String, BSOrder>>) {
                    isFetching = false

                    // Only the map's values are kept, appended in the map's iteration order; the
                    // keys are ignored.
                    val dataMap = ((response.body() as Map<*, *>?))
                    val data = dataMap?.values as Collection<BSOrder>?

                    if (data == null) {
                        //  Error fetching or no items to load.
                        weakListener.get()?.onOrdersLoaded(0)
                        return
                    }

                    appendItems(data)
                    // A full page of 20 leaves paging on; a page of 7 (for example 40 loaded, then
                    // 7) marks the end, so count stays at 47.
                    if(data.size<20) {
                        stopPaging = true
                    }

                    //  Notify loaded.
                    weakListener.get()?.onOrdersLoaded(data.size)
                }
            })
    }

    /**
     * Uses the size before adding as the insert start, so for 40 rows plus 7 new ones positions 40
     * to 46 are announced.
     */
    fun appendItems(list: Collection<BSOrder>) {
        val start = this.list.size
        this.list.addAll(list)
        count = this.list.size
        notifyItemRangeInserted(start, list.size)
    }
}
