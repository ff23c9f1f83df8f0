/*
 * Binds an offer's prices into selectable rows and reports the chosen price to an optional
 * listener. The first view holder created picks a default selection, which is the first enabled
 * price or else the first price, and fires the listener before any row is bound. Each bind then
 * compares ids against that selection to show the selected layout. Clicking an enabled row
 * replaces the selection and rebinds every row. updatePricesLayout chooses the price text from the
 * offer's fidelity flag and discount_type, then adds points needed, a custom price and the points
 * revenue rows.
 */
package com.soltelio.spiiky.Controllers

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.gone
import com.soltelio.spiiky.Data.Offer
import com.soltelio.spiiky.Data_Atomic.Price
import com.soltelio.spiiky.R
import java.lang.ref.WeakReference
import java.text.DecimalFormat

class PricesAdapter(private val offer: Offer, listener : Listener?) : BasicAdapter<Price, PriceViewHolder>(offer.prices) {

    /**
     * Shared by all rows, so only one price is selected at a time, and every bind reads it.
     */
    private var selectedItem: Price? = null
    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener is collected,
     * selections are still stored but no longer reported.
     */
    private val listenerWeak : WeakReference<Listener>? = if (listener == null) null else WeakReference(listener)


    private fun setSelectedItem(item : Price?) {
        selectedItem = item
        // The listener is called only for a non-null price, so an empty list selects nothing and
        // reports nothing.
        listenerWeak?.get()?.let { listener ->
            item?.let {
                listener.onPriceSelected(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        //////////////////////////////////////////////////////////////////////////
        // SET DEFAULT ITEM SELECTED (before onBindViewHolder)
        if (selectedItem == null) {
            // Runs on each holder creation until a selection exists; with a null or empty list the
            // selection stays null and is tried again at the next creation.
            setSelectedItem(items?.firstOrNull { it.isEnabled } ?: items?.firstOrNull())
        }

        return PriceViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PriceViewHolder, item: Price) {
        super.onBindViewHolder(holder, item)

        //////////////////////////////////////////////////////////////////////////
        // ITS DESCRIPTION
        holder.title.text = if (item.description.isNotEmpty()) HtmlCompat.fromHtml(item.description,0) else ""


        val selectedItem = this.selectedItem
        // Compared by id, not by reference, so a rebuilt Price object with the same id still
        // counts as selected.
        val activeVisibility = if (selectedItem?.id == item.id) View.VISIBLE else View.GONE

        //////////////////////////////////////////////////////////////////////////
        // CURRENT SELECTED LAYOUT VISIBILITY
        holder.container.background = null
        holder.layoutSelected.visibility = activeVisibility

        //////////////////////////////////////////////////////////////////////////
        // UPDATE PRICES
        updatePricesLayout(holder, item)

        if (item.isEnabled) {
            //////////////////////////////////////////////////////////////////////////
            // SELECT ITEM ON CLICK
            holder.itemView.setOnClickListener {
                // Looks up the item at the holder's position at click time instead of using the
                // item captured at bind, so a moved row selects what it now shows.
                getItem(holder.adapterPosition)?.let {
                    setSelectedItem(it)
                    // Rebinds all rows so the previous selection hides its selected layout and the
                    // new one shows it.
                    notifyDataSetChanged()
                }
            }
            holder.container.alpha = 1f
        } else {
            //////////////////////////////////////////////////////////////////////////
            // NO ACTION ON ITEM + ALPHA 40%
            holder.itemView.setOnClickListener(null)
            holder.container.alpha = 0.4f
        }
    }

    private fun updatePricesLayout(holder: PriceViewHolder, price : Price) {
        holder.itemView.context.let { context->

            gone(holder.oldPrice,
                holder.labelPriceSpecial,
                holder.textHighlight,
                holder.priceSpecial
            )
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))


            // Fidelity offers show only the points needed and the revenue rows. They return before
            // the discount_type branch, the points suffix and the custom price.
            if (offer.isFidelity) {
                holder.price.text = price.fidelityPointsNeededFullDescription
                holder.price.setTextColor(ContextCompat.getColor(context, R.color.yellow_fidelity))
                updatePointsRevenueLayout(holder, price)
                updatePointsRevenueLoyaltyLayout(holder, price)
                return
            }

            // 3, 4 and 7 replace the price with one text, and 8 puts the discount where the price
            // goes. 57 shows the end price and the highlight without the struck-through start
            // price; any other value shows all three.
            when (offer.discount_type) {
                3 -> {
                    holder.price.text = price.pointsRevenueDisplay
                }
                4 -> {
                    holder.price.text = context.getString(R.string.freebie)
                }
                7 -> {
                    holder.price.text = context.getString(R.string.reduction)
                }
                8 -> {
                    showDiscountAsPrice(holder, price)
                }
                57 -> {
                    showEndPrice(holder, price)
                    showDiscountAsHighlight(holder, price)
                }
                else -> {
                    showEndPrice(holder, price)
                    showStartPrice(holder, price)
                    showDiscountAsHighlight(holder, price)
                }
            }


            // Appends the points cost to whatever the branch above left in the price view: text T
            // becomes "T + " followed by the points description in yellow, bold, at 13dp.
            if (price.fidelity_points_needed > 0) {
                val bulk = holder.price.text
                val points = SpannableStringBuilder(price.fidelityPointsNeededFullDescription).apply {
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow_fidelity)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(13,true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                holder.price.text = SpannableStringBuilder("$bulk + ").apply {
                    append(points)
                }
            }
            // A custom price gets its own view and label, and it hides the percentage highlight
            // that showDiscountAsHighlight may have just made visible.
            if (price.hasCustomPrice()) {
                holder.priceSpecial.visibility = View.VISIBLE
                holder.labelPriceSpecial.visibility = View.VISIBLE
                holder.priceSpecial.text = C_F_Spiiky.formatCurrency(price.displayCustomPrice)
                holder.textHighlight.visibility = View.GONE
            }

            updatePointsRevenueLayout(holder, price)
            updatePointsRevenueLoyaltyLayout(holder, price)
        }

    }

    private fun updatePointsRevenueLayout(holder: PriceViewHolder, price : Price) {
        // INVISIBLE keeps the row's space when there is no revenue, whereas the loyalty row below
        // collapses with GONE.
        holder.layoutPoints.visibility = if (price.hasRevenue) View.VISIBLE else View.INVISIBLE
        holder.textPoints.text = price.pointsRevenueDisplay
    }
    private fun updatePointsRevenueLoyaltyLayout(holder: PriceViewHolder, price : Price) {
        holder.layoutPointsLoyalty.visibility = if (price.hasRevenueLoyalty) View.VISIBLE else View.GONE
        holder.textPointsLoyalty.text = price.pointsRevenueLoyaltyDisplay
    }

    private fun showEndPrice(holder: PriceViewHolder, price: Price) {
        holder.price.text = C_F_Spiiky.formatCurrency(price.end_price)
    }

    private fun showStartPrice(holder: PriceViewHolder, price: Price) {
        holder.oldPrice.visibility = View.VISIBLE
        holder.oldPrice.text = SpannableStringBuilder(C_F_Spiiky.formatCurrency(price.start_price)).apply {
            setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun getDiscountText(holder: PriceViewHolder, price: Price): CharSequence {
        return holder.itemView.context.let { context ->
            if (price.disocunt_perc != 0.0) {
                val disocuntPerc = DecimalFormat("0.# %").format(price.disocunt_perc / 100)
                "${context.getString(R.string.discount_of_perc)} $disocuntPerc"
            } else {
                context.getString(R.string.discount_of_price_f, C_F_Spiiky.formatCurrency(price.discount))
            }
        }
    }
    private fun showDiscountAsPrice(holder: PriceViewHolder, price: Price) {
        holder.price.text = getDiscountText(holder, price)
    }
    private fun showDiscountAsHighlight(holder: PriceViewHolder, price: Price) {
        // Only percentage discounts are highlighted; a fixed-amount discount leaves the highlight
        // hidden.
        if (price.disocunt_perc == 0.0) {
            holder.textHighlight.visibility = View.GONE
        } else {
            holder.textHighlight.text = getDiscountText(holder, price)
            holder.textHighlight.visibility = View.VISIBLE
        }
    }

    interface Listener {
        fun onPriceSelected(price: Price)
    }
}
