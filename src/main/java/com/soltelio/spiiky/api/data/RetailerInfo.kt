/*
 * Describes a retailer shop and derives display values from its raw fields: a 5-star rating and
 * its Italian-formatted text, a geo URI built from the location, and HTML-rendered category, name
 * and terms.
 */
package com.soltelio.spiiky.api.data

import android.net.Uri
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.Data_Atomic.Contact
import java.io.Serializable
import java.text.DecimalFormat
import java.util.Locale

data class RetailerInfo(
    val id: Long,
    val shop_id: Long,
    val shop_name: String,
    val img_url: String?,
    val category: String?,
    val use_terms: String?,
    val show_offers: Boolean?,
    val reviews_value: Float,
    val reviews_count: Int,
    val contacts: Contact?,
    val location: TargetLocation?
) : Serializable {
    // Maps the 0-100 review score onto a 5-star scale
    val reviewsValueForRatingView: Float
        get() = (reviews_value / 100) * 5

    val reviewsValueForRatingViewFormatted: CharSequence
        get() {
            // The Italian locale uses a comma, so a score of 84 becomes 4.2 stars and is shown as
            // 4,2.
            val f = DecimalFormat.getNumberInstance(Locale.ITALY)
            f.maximumFractionDigits = 1
            return f.format(this.reviewsValueForRatingView)
        }

    fun hasCoordinates(): Boolean {
        // Comparing to true turns a null location into false.
        return location?.hasCoordinates() == true
    }

    val coordinatesUri: Uri?
        get() {
            // A missing location, latitude or longitude yields null rather than a partial URI.
            val loc = location ?: return null
            val lat = loc.lat ?: return null
            val lon = loc.lng ?: return null
            return Uri.parse("geo:$lat,$lon?q=" + Uri.encode(shop_name))
        }

    val displayCategory: CharSequence
        get() = C_F.fromHtml(category?.uppercase(Locale.ITALY))

    val displayShopName: CharSequence
        get() = C_F.fromHtml(shop_name)

    val displayUseTerms: CharSequence
        get() = C_F.fromHtml(use_terms)
}
