/*
 * Base class for adapters that page through cashback data held in a CashbackGroup. If the group
 * list is empty, construction starts the first load. After that, binding the last position calls
 * fetchNextData, which chooses one endpoint by group.source and sends listCount as the offset.
 * Each response goes to the subclass's appendItems. A page of fewer than 20 items ends paging both
 * here and in the group. isFetching allows at most one request in flight per adapter instance.
 */
package com.soltelio.spiiky.bs

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.bs.data.Cashback
import com.soltelio.spiiky.bs.data.Merchant
import com.soltelio.spiiky.bs.data.SuperCashback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class CashbackBaseAdapter<T : RecyclerView.ViewHolder>(
    context: Context,
    protected val group : CashbackGroup
) : RecyclerView.Adapter<T>() {

    // Number of items in the adapters
    protected var count : Int = group.list.size

    // The size of the real list, (should be == count for CashbackAdapter)
    protected var listCount = group.list.size

    /**
     * Once this is true, fetchNextData returns without doing anything.
     */
    private var stopPaging = false
    /**
     * This is true from the start of a request until either callback runs, so repeated binds of
     * the last row don't send duplicate requests.
     */
    private var isFetching = false

    init {
        // Only an empty group starts a load here; a group that already holds items is shown as it
        // is.
        if (count == 0) {
            fetchNextData(context)
        }

        // Adopts the group's flag, so an adapter built on a group that already reached its end
        // won't request more when its last row binds.
        stopPaging = group.stopPaging
    }

    override fun getItemCount() = count

    protected fun fetchNextData(ctx: Context) {
        // `or` on Booleans evaluates both sides; a request starts only when both flags are false.
        if (isFetching or stopPaging)
            return
        // Sources not listed fall to the empty branch and never load anything.
        when (group.source) {
            CashbackSource.SuperCashback -> fetchNextSuperCashback(ctx)
            CashbackSource.New -> fetchNextNew(ctx)
            CashbackSource.Popular -> fetchNextPopular(ctx)
            // A Category group without a categoryId requests category 0.
            CashbackSource.Category -> fetchNextCashbackCategory(ctx, group.categoryId ?: 0)
            else -> { }
        }
    }

    private fun fetchNextSuperCashback(context: Context) {
        // Both callbacks clear this flag, so a failed request can be retried the next time the
        // last row is bound.
        isFetching = true
        // listCount is the offset; with 40 items loaded, the next page starts at 40.
        BSAPI.of(context)
            .getSuperCashback(listCount)
            .enqueue(object : Callback<List<SuperCashback>> {
                override fun onFailure(call: Call<List<SuperCashback>>, t: Throwable) {
                    isFetching = false
                }

                override fun onResponse(call: Call<List<SuperCashback>>, response: Response<List<SuperCashback>>) {
                    // Retrofit's body() is null for a non-2xx response; then nothing is appended
                    // and paging stays open.
                    @Suppress("unchecked_cast")
                    val body = (response.body() as List<Any>?)
                    if (body != null) {
                        // A full page of 20 may be followed by more; 19 or fewer items, including
                        // 0, end paging.
                        appendItems(body)

                        // Don't fetch more if there are no more items
                        if (body.size < 20)
                            stopPaging()
                    }
                    isFetching = false
                }
            })
    }

    /**
     * Same flow as fetchNextSuperCashback, using the new-cashback endpoint.
     */
    private fun fetchNextNew(context: Context) {
        isFetching = true
        BSAPI.of(context)
            .getNewCashback(listCount)
            .enqueue(object : Callback<List<Merchant>> {
                override fun onFailure(call: Call<List<Merchant>>, t: Throwable) {
                    isFetching = false
                }

                override fun onResponse(call: Call<List<Merchant>>, response: Response<List<Merchant>>) {
                    @Suppress("unchecked_cast")
                    val list = (response.body() as List<Any>?)
                    if (list != null) {
                        appendItems(list)

                        // Don't fetch more if there are no more items
                        if (list.size < 20)
                            stopPaging()
                    }
                    isFetching = false
                }
            })
    }

    /**
     * Same flow as fetchNextSuperCashback, using the popular-cashback endpoint.
     */
    private fun fetchNextPopular(context: Context) {
        isFetching = true
        BSAPI.of(context)
            .getPopularCashback(listCount)
            .enqueue(object : Callback<List<Cashback>> {
                override fun onFailure(call: Call<List<Cashback>>, t: Throwable) {
                    isFetching = false
                }

                override fun onResponse(call: Call<List<Cashback>>, response: Response<List<Cashback>>) {
                    @Suppress("unchecked_cast")
                    val list = (response.body() as List<Any>?)
                    if (list != null) {
                        appendItems(list)

                        // Don't fetch more if there are no more items
                        if (list.size < 20)
                            stopPaging()
                    }
                    isFetching = false
                }
            })
    }

    /**
     * Same flow as fetchNextSuperCashback, with the category id sent along with the offset.
     */
    private fun fetchNextCashbackCategory(context: Context, categoryId: Int) {
        isFetching = true
        BSAPI.of(context)
            .getCategoryMerchants(categoryId, listCount)
            .enqueue(object : Callback<List<Merchant>> {
                override fun onFailure(call: Call<List<Merchant>>, t: Throwable) {
                    isFetching = false
                }

                override fun onResponse(call: Call<List<Merchant>>, response: Response<List<Merchant>>) {
                    @Suppress("unchecked_cast")
                    val list = (response.body() as List<Any>?)
                    if (list != null) {
                        appendItems(list)

                        // Don't fetch more if there are no more items
                        if (list.size < 20)
                            stopPaging()
                    }
                    isFetching = false
                }
            })
    }

    /**
     * The flag is also stored in the group, so the end-of-data state outlives this adapter.
     */
    private fun stopPaging() {
        stopPaging = true
        group.stopPaging = true
    }

    /**
     * Implementations must add the items to group.list, update count and listCount, and notify
     * RecyclerView; the next request's offset depends on listCount.
     */
    @Suppress("unchecked_cast")
    protected abstract fun appendItems(list: List<Any>)

    /**
     * Subclasses call this first; with count 20, binding position 19 requests the next page.
     */
    override fun onBindViewHolder(vh: T, i: Int) {
        // If this is the last item, load more
        if (i == count - 1) {
            fetchNextData(vh.itemView.context)
        }
    }

}
