/*
 * Holds one search result section as a serializable model: its colors and button style, the offers
 * it lists, a URL for the next page of items, and the all-items, info-button and click-tracking
 * data it exposes through the interfaces it implements.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.api.data.ClickTracking
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.Tracking
import java.io.Serializable

data class SearchResult(
        var section_id: Long = 0,
        var text: String? = null,
        var title: String? = null,
        var subtitle: String? = null,
        var title_color: String? = null,
        var subtitle_color: String? = null,
        var background_color: String? = null,
        var button_style: Int = 0,
        var items: ArrayList<List_Offer>? = null,
        var next_items_fetch_url: String? = null,
        override var all_items_text: String?,
        override var all_items_target: Target?,
        override var all_items_icon: String?,
        override var info_icon: String?,
        override var info_target: Target?,
        val click_tracking: Tracking? = null
) : Serializable, ClickTracking, AllItemsButton, InfoButton {
    override val clickTracking: Tracking? get() = click_tracking

    /**
     * Uses text when it is non-null, otherwise title, and passes the chosen string through
     * C_F.fromHtml.
     */
    val displayTitle: CharSequence get() = C_F.fromHtml(text ?: title)
}
