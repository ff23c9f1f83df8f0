/*
 * Serializable search-result row. Its text fields are rendered through C_F.fromHtml, and its
 * review value is rescaled and formatted for a rating view.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.CC.C_F
import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

data class SearchResultList(
    val id: Long,
    val shop_id: Long,
    val title: String?,
    val distance: String?,
    val location: String?,
    val category: String?,
    val reviews_value: Float,
    val reviews_count: Int
) : Serializable {
    fun getDisplayTitle(): CharSequence {
        return C_F.fromHtml(title)
    }

    fun getDisplayLocation(): CharSequence {
        return C_F.fromHtml(location)
    }

    fun getDisplayCategory(): CharSequence {
        return C_F.fromHtml(category)
    }

    /**
     * Treats reviews_value as a 0–100 score mapped onto five stars. For example, 80 gives 80/100*5
     * = 4.0.
     */
    fun getReviewsValueForRatingView(): Float {
        return (reviews_value / 100) * 5
    }

    fun getReviewsValueForRatingViewFormatted(): String {
        // The Italian locale uses a comma separator, so 3.5 formats as "3,5" and 4.0 as "4".
        val df: NumberFormat = DecimalFormat.getNumberInstance(Locale.ITALY)
        df.maximumIntegerDigits = 1
        return df.format(getReviewsValueForRatingView())
    }
}
