/*
 * Adapts a list of reviews to a RecyclerView, optionally preceded by one header row that shows the
 * use terms. Rows are created and bound by view type, and each bind checks whether the last
 * position has been reached so the listener can load another page. Paging is decided once from the
 * size of the first list.
 */
package com.soltelio.spiiky.Controllers

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Data.Review
import java.lang.ref.WeakReference

class ReviewsAdapter(
        list: List<Review>?,
        private val showBuoniPayInfo: Boolean,
        private var useTerms: CharSequence?,
        listener: Listener,
        pagingThreshold: Int
) :
        BasicAdapter<Review, RecyclerView.ViewHolder>(list) {

    interface Listener {
        fun onAdapterScrolledToEnd(itemCount: Int)
    }

    /**
     * Fixed at construction: with a threshold of 10, a first list of 8 reviews disables paging for
     * the adapter's whole life, while a null list counts as 0.
     */
    private var disablePaging: Boolean = (list?.size ?: 0 ) < pagingThreshold
    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected,
     * end-of-list events are dropped.
     */
    private val weakListener = WeakReference(listener)

    companion object {
        private const val VIEW_TYPE_BASIC = 1
        private const val VIEW_TYPE_CREDITS = 2
    }

    /**
     * Only position 0 can be the header, and only when the flag is set; every other row is a
     * review.
     */
    override fun getItemViewType(position: Int): Int {
        if (showBuoniPayInfo && position == 0) {
            return VIEW_TYPE_CREDITS
        }
        return VIEW_TYPE_BASIC
    }

    // The header row sits ahead of the reviews: BasicAdapter adds it to the count and to the
    // positions of appended pages.
    override val start = if (showBuoniPayInfo) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder<*> {
        return if (viewType == VIEW_TYPE_CREDITS) {
            BuoniPayInfoViewHolder.newInstance(parent)
        } else ReviewViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base bind runs first, before the row-specific binding.
        super.onBindViewHolder(holder, position)

        if (holder is BuoniPayInfoViewHolder) {
            holder.bind(useTerms)
        } else if (holder is ReviewViewHolder) {
            // getItem subtracts start: with the header shown, adapter position 3 binds review index 2.
            holder.bind(item = getItem(position))
        }

        // Runs after binding, so the row is filled before a new page can be requested.
        handleScrollToEnd(position)
    }

    private fun handleScrollToEnd(position: Int) {
        if (disablePaging) return

        // Compares against the size of the reviews list: with 20 items, binding position 19 fires
        // the callback with 20.
        val itemCount = items?.size ?: return
        Log.i("ATOBIT", "Scroll position $position")

        if (position == itemCount - 1) {
            Log.i("ATOBIT", "onAdapterScrolledToEnd $itemCount")
            weakListener.get()?.onAdapterScrolledToEnd(itemCount)
        }
    }

    /**
     * Position 0 is rebound so the header row picks up the new text.
     */
    fun updateUseTerms(useTerms: String?) {
        this.useTerms = useTerms
        notifyItemChanged(0)
    }

}
