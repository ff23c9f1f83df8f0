/*
 * Holds one serializable payout record and derives display strings from its nullable raw fields.
 */
package com.soltelio.spiiky.api.data

import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.soltelio.spiiky.CC.formatCurrency
import com.soltelio.spiiky.CC.toUiDate
import java.io.Serializable

data class Payout(
    val id: Long?,
    val date: Long?,
    val description: String?,
    val amount: Float?
) : Serializable {

    val displayDate: String?
        get() = date?.toUiDate()

    val displayAmount: String?
        get() = amount?.formatCurrency()

    /**
     * The description is parsed as HTML in legacy mode with no image getter or tag handler, and a
     * null description stays null.
     */
    val displayDescription: Spanned?
        get() = description?.run { HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) }

}
