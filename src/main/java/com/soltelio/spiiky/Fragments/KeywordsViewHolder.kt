/*
 * Shows one keyword in the platform's simple list row and passes that keyword to the listener when
 * the row is tapped. The first case-insensitive match of the search term is drawn in bold and in
 * the primary colour.
 */
package com.soltelio.spiiky.Fragments

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.soltelio.spiiky.R
import java.lang.ref.WeakReference

class KeywordsViewHolder(
    parent: ViewGroup,
    private val weakListener: WeakReference<KeywordListener?>
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {

    private val textView: TextView = itemView.findViewById(android.R.id.text1)

    fun bind(kw: String, searchTerm: String?) {
        textView.text = getHighlightedName(kw, searchTerm)
        itemView.setOnClickListener {
            weakListener.get()?.onKeywordSelected(kw)
        }
    }

    private fun getHighlightedName(text: String, searchTerm: String?): CharSequence {
        // With no term, or no match below, the plain string is returned unchanged.
        if (searchTerm.isNullOrEmpty()) {
            return text
        }

        // Example: for the text "Pizza Margherita" and the term "MAR", both are lowercased, the
        // match is found at index 6, and the spans cover 6 up to 9.
        val i = text.lowercase()
            .indexOf(
                searchTerm.lowercase()
            )
        if (i < 0) {
            return text
        }

        val matchLength = searchTerm.length
        val s = SpannableString(text)
        // With inclusive-exclusive spans, text inserted at the match start takes the highlight,
        // while text inserted at its end does not.
        val spanFlag = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        s.setSpan(StyleSpan(Typeface.BOLD), i, i + matchLength, spanFlag)
        s.setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorPrimary)), i, i + matchLength, spanFlag)
        return s
    }
}
