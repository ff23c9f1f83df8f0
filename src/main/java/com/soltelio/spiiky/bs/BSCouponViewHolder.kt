/*
 * Holds one coupon row and shows its title and its expiration date reformatted as day/month/year;
 * a null coupon hides the row.
 */
package com.soltelio.spiiky.bs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.bs.data.BSCoupon
import com.soltelio.spiiky.R
import java.text.SimpleDateFormat

class BSCouponViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun newInstance(parent: ViewGroup) = BSCouponViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_bs_coupon, parent, false)
        )
    }

    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)

    fun bind(item: BSCoupon?) {
        if (item == null) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            // Both formats use the default locale and time zone. An expiration_date that does not
            // start in this pattern makes parse throw ParseException, which bind does not catch.
            val dateFormat =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val dateFormat2 = SimpleDateFormat("dd/MM/yyyy")
            val date = dateFormat.parse(item.expiration_date)

            title.text = item.coupon_title
            subtitle.text = "Fino al ${dateFormat2.format(date)}"
        }
    }
}
