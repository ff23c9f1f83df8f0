/*
 * Serializable model for a button with text, an icon key, a navigation target and optional click
 * tracking. It also exposes the tracking through the ClickTracking interface.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.data.ClickTracking
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.Tracking
import java.io.Serializable
import java.util.Locale

data class ButtonsItems(
    var text: String?,
    val icon_name: String?,
    var target: Target?,
    var click_tracking: Tracking? = null
): Serializable, ClickTracking {

    override val clickTracking: Tracking?
        get() = click_tracking

    /**
     * Returns null for any name other than the three known keys, so callers need their own
     * fallback.
     */
    fun getIconId(): Int? {
        return when (icon_name) {
            "local_default" -> R.drawable.local_default
            "card_default" -> R.drawable.card_default
            "online_default" -> R.drawable.online_default
            else -> null
        }
    }

    fun getDisplayText(): String? {
        // Returning early for null or blank input also keeps setCharAt(0) from running on an empty
        // builder.
        if (text.isNullOrBlank()) return text

        // Applies sentence case, so "SHOP ONLINE" becomes "Shop online".
        val sb = StringBuilder(text!!.lowercase(Locale.ROOT))
        sb.setCharAt(0, sb.get(0).uppercaseChar())
        return sb.toString()
    }
}
