/*
 * Displays one cashback row that can hold either a Merchant or a Cashback. A SuperCashback also
 * shows its old value with a strike-through. bind chooses the branch from the item's runtime type
 * and installs a click listener that opens CashbackDetailActivity. The points label is computed
 * once when the holder is created, from a value on the App instance. Holders come from
 * newInstance, which inflates the row layout.
 */
package com.soltelio.spiiky.bs

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.CC.App
import com.soltelio.spiiky.Fragments.displayImage
import com.soltelio.spiiky.R
import com.soltelio.spiiky.bs.data.Cashback
import com.soltelio.spiiky.bs.data.Merchant
import com.soltelio.spiiky.bs.data.SuperCashback

class CashbackVH(view: View): RecyclerView.ViewHolder(view) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val image = itemView.findViewById<ImageView>(R.id.image)
    private val oldValue = itemView.findViewById<TextView>(R.id.value_old)
    private val value = itemView.findViewById<TextView>(R.id.value)
    private val pointsRevenue = itemView.findViewById<TextView>(R.id.points_revenue)

    init {
        // Read only at construction, so later changes to the App value do not reach holders that
        // already exist. If the application is not an App, the text shows 0.
        pointsRevenue.text = "Guadagni ${((itemView.context.applicationContext as? App)?.cashbackSpecialPointsRevenue) ?: 0} pti"
        // The label is hidden unless the revenue is positive, for example hidden for 0 and visible
        // for 10.
        pointsRevenue.visibility = if (((itemView.context.applicationContext as? App)?.cashbackSpecialPointsRevenue ?: 0) > 0) View.VISIBLE else View.GONE
    }

    fun bind(item: Any?) {
        // A null item hides the row but keeps its slot in the list.
        if(item == null) {
            itemView.visibility = View.GONE
            return
        }

        // Holders are recycled, so a row hidden by an earlier null bind must be made visible
        // again.
        itemView.visibility = View.VISIBLE

        when(item) {
            is Merchant -> bindMerchant(item)
            is Cashback -> bindCashback(item)
        }

        // The listener is replaced on every bind so it uses the current item. A Merchant passes
        // the whole object to the detail screen, while a Cashback passes only its merchant_id.
        itemView.setOnClickListener { v ->
            val c = v.context
            if(c != null) {
                if(item is Merchant) {
                    c.startActivity(CashbackDetailActivity.intent(c, item))
                } else if (item is Cashback) {
                    c.startActivity(CashbackDetailActivity.intent(c, item.merchant_id))
                }
            }
        }
    }

    private fun bindMerchant(item: Merchant) {
        title.text = item.name
        image.displayImage(item.logo_url)
        // The old value is hidden again because a recycled holder may have shown it for a
        // SuperCashback.
        oldValue.visibility = View.GONE
        // The value is joined directly to the symbol, so cashback_value 5 with symbol "%" shows
        // "5%".
        value.text = "${item.cashback_value}${item.currency_symbol}"
    }

    private fun bindCashback(item: Cashback) {
        title.text = item.label
        image.displayImage(item.logo_url)

        // SuperCashback is a subtype of Cashback, so it arrives through bindCashback and is told
        // apart here.
        if(item is SuperCashback) {
            value.text = "${item.new_cashback_value}${item.currency_symbol}"
            oldValue.visibility = View.VISIBLE
            oldValue.text = "${item.old_cashback_value}${item.currency_symbol}"
            // The strike-through flag stays set after recycling, but other items hide this view.
            oldValue.paintFlags = oldValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            value.text = "${item.cashback_value}${item.currency_symbol}"
            oldValue.visibility = View.GONE
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup): CashbackVH {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return CashbackVH(LayoutInflater.from(parent.context).inflate(R.layout.new_item_cashback, parent, false))
        }
    }
}
