/*
 * Shows a global search result as one flat list, with all merchants first and all coupons after
 * them. Each row uses the same view holder. Merchants show a cashback label and coupons hide it. A
 * tap passes the item to the handler, which is held only weakly so the adapter does not keep it
 * alive.
 */
package com.soltelio.spiiky.bs

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.bs.data.BSCoupon
import com.soltelio.spiiky.bs.data.GlobalSearchResult
import com.soltelio.spiiky.bs.data.Merchant

import java.lang.ref.WeakReference

class GlobalSearchAdapter(result: GlobalSearchResult, handler: GlobalSearchItemHandler) : RecyclerView.Adapter<GlobalSearchResultViewHolder>() {
    private val weakHandler: WeakReference<GlobalSearchItemHandler> = WeakReference(handler)

    private val list: ArrayList<Any> = ArrayList()
    /**
     * A snapshot of the size, set again at the end of init; the list is never changed afterwards,
     * so the two stay equal.
     */
    private var count = list.size

    init {
        result.merchants?.let {
            list.addAll(it)
        }

        result.coupons?.let {
            list.addAll(it)
        }

        count = list.size
    }

    override fun getItemCount(): Int {
        return count
    }

    /**
     * An out-of-range position gives null, and onBindViewHolder then leaves the row unbound.
     */
    private fun getItem(position: Int): Any? {
        return if (position in 0 until count){
            list[position]
        } else {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GlobalSearchResultViewHolder {
        return GlobalSearchResultViewHolder(parent)
    }

    override fun onBindViewHolder(vh: GlobalSearchResultViewHolder, position: Int) {
        // Rows are recycled, so each branch sets the cashback visibility itself; e.g.
        // cashback_value 5 with symbol "€" shows "5€".
        val item = getItem(position) ?: return
        if (item is Merchant){
            vh.title.text = item.label
            vh.subtitle.text = item.merchant_category
            vh.cashback.text = "${item.cashback_value}${item.currency_symbol}"
            vh.cashback.visibility = View.VISIBLE
        } else if (item is BSCoupon){
            vh.title.text = item.coupon_title
            vh.subtitle.text = item.coupon_description
            vh.cashback.visibility = View.GONE
        }

        vh.itemView.setOnClickListener {
            // If the handler has already been collected, the tap does nothing.
            weakHandler.get()?.open(item)
        }
    }
}
