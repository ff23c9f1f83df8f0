/*
 * View helpers for the fragments: Picasso image loading with empty-link handling, dp to pixel
 * conversion rounded to the nearest pixel (10 dp at density 2.625 is 26.25, so 26), and the
 * selected style of picker rows.
 */
package com.soltelio.spiiky.Fragments

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import kotlin.math.roundToInt

/**
 * Loads url into the view. Without a url the old image is cleared, and the view is hidden when
 * hideIfEmpty is true. A null receiver (a binding already released) does nothing.
 */
fun ImageView?.displayImage(url: String?, hideIfEmpty: Boolean = true) {
    val view = this ?: return
    if (url.isNullOrEmpty()) {
        view.setImageDrawable(null)
        if (hideIfEmpty) view.visibility = View.GONE
        return
    }
    // Shown again because an earlier call without a url may have hidden this same view.
    view.visibility = View.VISIBLE
    Picasso.get().load(url).into(view)
}

/**
 * value in dp converted to whole pixels for this context's screen density.
 */
fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()

/**
 * Marks a picker row as the chosen one: selected state and bold text, or neither.
 */
fun TextView.setSelectedStyle(selected: Boolean) {
    isSelected = selected
    // A null typeface with a style keeps the default family and only switches the weight.
    setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
}
