/*
 * Each row is a simple_list_item_1 showing a city name, with the first case-insensitive match of
 * the search term shown in bold and the primary color. A tap forwards the city to the listener
 * only while the listener is still reachable.
 */
package com.soltelio.spiiky.Fragments

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.Data.City
import com.soltelio.spiiky.R
import java.lang.ref.WeakReference
import java.util.Locale

class CitiesViewHolder(
    parent : ViewGroup,
    private val weakListener : WeakReference<CityListener>
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(android.R.layout.simple_list_item_1, parent, false)
){
    private val textView = itemView.findViewById<TextView>(android.R.id.text1)

    fun bind(city : City?, searchTerm : String?) {
        // A null city leaves the row as it was.
        city ?: return
        textView.text = getHighlightedName(city, searchTerm)
        itemView.setOnClickListener {
            weakListener.get()?.onCitySelected(city)
        }
    }

    private fun getHighlightedName(city : City, searchTerm : String?) : CharSequence {
        // With no term, or no match, the plain name is returned.
        if (searchTerm.isNullOrEmpty()) return city.name
        // Both strings are lowercased with Locale.ROOT. For example, "Porto" with term "OR" gives
        // matchAt 1, and the spans cover indices 1 to 3, which is "or".
        val matchAt = city.name.lowercase(Locale.ROOT)
            .indexOf(searchTerm.lowercase(Locale.ROOT))
        if (matchAt < 0) return city.name

        val matchLen = searchTerm.length

        val str = SpannableString(city.name)
        str.setSpan(StyleSpan(Typeface.BOLD),
            matchAt, matchAt+matchLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(
            ContextCompat.getColor(itemView.context, R.color.colorPrimary)),
            matchAt, matchAt+matchLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return str
    }
}
