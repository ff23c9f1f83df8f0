/*
 * Lists offers in a paged feed. Each row is built with the flexible flag, and binding the final
 * row notifies the listener. appendOffers adds the next page and keeps the stored next-page URL
 * current.
 */
package com.soltelio.spiiky.Controllers

import android.view.ViewGroup
import com.soltelio.spiiky.Data.ItemsPlain
import com.soltelio.spiiky.Data.List_Offer

class OfferItemV4Adapter(listOffer: List<List_Offer>?, private val flexible:Boolean): BasicAdapter<List_Offer, OfferItemV4ViewHolder>(listOffer) {

    fun interface AdapterListener : Item_offers_adapter.Listener

    private var itemsPlain:ItemsPlain? = null
    private var adapterListener: Item_offers_adapter.Listener? = null

    /**
     * Keeps the ItemsPlain so later pages can update its next_items_fetch_url. The list-only
     * constructor leaves it null.
     */
    constructor(itemsPlain: ItemsPlain, flexible: Boolean) : this(itemsPlain.search_results, flexible){
        this.itemsPlain = itemsPlain
    }

    fun setAdapterListener(listener: Item_offers_adapter.Listener) {
        this.adapterListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferItemV4ViewHolder {
        return OfferItemV4ViewHolder.newInstance(parent, flexible)
    }

    override fun onBindViewHolder(holder: OfferItemV4ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        items?.let {
            // Fires each time the last index is bound, such as position 19 of 20 items, which
            // callers can use to request more offers.
            if (position == it.size - 1) {
                adapterListener?.onBindLastPosition(position)
            }
        }
    }


    override fun onBindViewHolder(holder: OfferItemV4ViewHolder, item: List_Offer) {
        super.onBindViewHolder(holder, item)
        holder.bind(item)
    }

    fun appendOffers(itemsPlain: ItemsPlain?) {
        add(itemsPlain?.search_results)
        // Has no effect when the adapter was built without ItemsPlain. A null argument clears the
        // stored URL.
        this.itemsPlain?.next_items_fetch_url = itemsPlain?.next_items_fetch_url
    }

}
