/*
 * Binds referral detail rows: each row shows the user's photo, name, affiliation date and total
 * revenue, plus coupon, national card and online card sections that are hidden when their data is
 * null. Tapping a row toggles its layoutDetails through expand and collapse, which record the
 * current state in the row view's tag.
 */
package com.soltelio.spiiky.Activities

import android.view.View
import android.view.ViewGroup
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.Controllers.BasicAdapter
import com.soltelio.spiiky.api.data.ReferralStatsDetail
import com.squareup.picasso.Picasso

class ReferralStatDetailsAdapter(list: List<ReferralStatsDetail>?)
    : BasicAdapter<ReferralStatsDetail, ReferralStatDetailsViewHolder>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReferralStatDetailsViewHolder {
        return ReferralStatDetailsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ReferralStatDetailsViewHolder, item: ReferralStatsDetail) {
        super.onBindViewHolder(holder, item)
        val context = holder.itemView.context
        // Only a tag equal to Status.collapsed expands the row; any other tag, including none on a
        // fresh row, counts as expanded, so the first tap on such a row calls collapse.
        holder.itemView.setOnClickListener { view ->
            if (view.tag === Status.collapsed) {
                expand(holder)
            }
            else {
                collapse(holder)
            }
        }

        val imgUrl = item.user?.img_url
        when {
            // A null URL clears the image, so a recycled row does not keep the previous user's
            // photo.
            imgUrl != null -> Picasso.get().load(imgUrl).into(holder.imageProfile)
            else -> holder.imageProfile.setImageBitmap(null)
        }

        holder.textFullName.text = item.user?.name
        // The date goes through a string template, so a null affiliation_date arrives as the text
        // "null".
        holder.textAffiliation.text = C_F_Spiiky.getDateFormatted("${item.affiliation_date}")
        holder.textTotalPointsValue.text = C_F_Spiiky.formatCurrency(item.getTotalRevenue())

        // Each section is shown and filled only when its object is present; hiding it on null
        // keeps values from a recycled row out of sight.
        item.coupons.let {
            holder.layoutOffers.visibility = if (it != null) View.VISIBLE else View.GONE
            if (it != null) {
                holder.textCountOffers.text = "${it.count}"
                holder.textValueOffers.text = C_F_Spiiky.formatCurrency(it.value)
                holder.textRevenueOffers.text = C_F_Spiiky.formatCurrency(it.revenue)
            }
        }

        item.cards_national.let {
            holder.layoutCards.visibility = if (it != null) View.VISIBLE else View.GONE
            if (it != null) {
                holder.textCountCards.text = "${it.count}"
                holder.textValueCards.text = C_F_Spiiky.formatCurrency(it.value)
                holder.textRevenueCards.text = C_F_Spiiky.formatCurrency(it.revenue)
            }
        }

        item.cards_online.let {
            holder.layoutCardsOnline.visibility = if (it != null) View.VISIBLE else View.GONE
            if (it != null) {
                holder.textCountCardsOnline.text = "${it.count}"
                holder.textValueCardsOnline.text = C_F_Spiiky.formatCurrency(it.value)
                holder.textRevenueCardsOnline.text = C_F_Spiiky.formatCurrency(it.revenue)
            }
        }
    }

    enum class Status {
        collapsed,
        expanded
    }

    private fun expand(holder: ReferralStatDetailsViewHolder) {
        holder.itemView.tag = Status.expanded
        holder.layoutDetails.visibility = View.VISIBLE
    }

    private fun collapse(holder: ReferralStatDetailsViewHolder) {
        holder.itemView.tag = Status.collapsed
        holder.layoutDetails.visibility = View.GONE
    }
}
