/*
 * Shows a list of merchant cashbacks in a RecyclerView, with one MerchantCashbackViewHolder per
 * row. The item count is read once, when the adapter is built. Each bind sets the category text
 * and the cashback amount. It then picks colours and a date line by event type. Future entries
 * show a start date. Other entries show an end date only when that date parses and
 * C_F_Spiiky.getDaysBetweenNow gives at most 365.
 */
package com.soltelio.spiiky.bs

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.R
import com.soltelio.spiiky.bs.data.MerchantCashback

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MerchantCashbacksAdapter(
    private val list: List<MerchantCashback>?
) : RecyclerView.Adapter<MerchantCashbackViewHolder>() {

    /**
     * Cached size: a null list gives 0, so the list shows no rows.
     */
    private var count = 0
    init {
        count = list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MerchantCashbackViewHolder {
        return MerchantCashbackViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return count
    }

    private fun getItem(pos: Int): MerchantCashback? {
        // The bounds check lets onBindViewHolder skip any position outside the cached count.
        return if (list != null && pos >= 0 && pos < count) list[pos] else null
    }

    override fun onBindViewHolder(vh: MerchantCashbackViewHolder, pos: Int) {
        val item = getItem(pos) ?: return
        val context = vh.itemView.context

        vh.text.text = item.cashback_category
        // Visibility is reset on every bind because a recycled row may still have its date hidden
        // from an earlier item.
        vh.date.visibility = View.VISIBLE
        vh.cashback.visibility = if (item.cashback_label.isBlank()) View.GONE else View.VISIBLE
        vh.cashback.text = item.cashback_value + item.currency_symbol

        if (item.event_type == "future") {
            // An unparsable valid_from gives an empty date text, but the date view stays visible.
            vh.date.text = formatDate(item.valid_from, from = true)
            vh.text.setTextColor(ContextCompat.getColor(context, R.color.light_grey))
            vh.cashback.setTextColor(ContextCompat.getColor(context, R.color.dark_grey))
            vh.date.setTextColor(ContextCompat.getColor(context, R.color.dark_grey))
        }
        else {
            vh.cashback.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            vh.text.setTextColor(ContextCompat.getColor(context, R.color.dark))
            vh.date.setTextColor(ContextCompat.getColor(context, R.color.light_grey))

            val date = parseDate(item.valid_to)
            // A date that fails to parse, or a day count above 365, hides the date row completely.
            if (date != null && C_F_Spiiky.getDaysBetweenNow(date) <= 365) {
                vh.date.text = formatDate(date, from = false)
            } else {
                vh.date.text = null
                vh.date.visibility = View.GONE
            }
        }
    }

    private fun parseDate(strDate: String): Date? {
        return try {
            // Keeps only the text after the last comma, and text with no comma is used whole.
            // Locale.ENGLISH fixes the language of the month names.
            val tmp = strDate.trim().split(",").last()
            SimpleDateFormat("dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(tmp)
        } catch (ex: Exception) {
            // Parse failures are logged and returned as null, so callers treat them as a missing
            // date.
            ex.printStackTrace()
            null
        }
    }

    private fun formatDate(strDate: String, from: Boolean): String {
        val date = parseDate(strDate) ?: return ""
        return formatDate(date, from)
    }

    private fun formatDate(date: Date, from: Boolean): String {
        val df = SimpleDateFormat("dd/MM")
        val sb = StringBuilder()
        // The Dal prefix marks start dates and Fino marks end dates. The day/month text follows.
        sb.append(if (from) "Dal " else "Fino ")
        sb.append(" ")
        sb.append(df.format(date))
        return sb.toString()
    }
}
