/*
 * Holds a nullable title and list of CustomResultItem entries, and fills the ClickTracking,
 * AllItemsButton and InfoButton contracts through its constructor fields. It is Java Serializable,
 * so its field values must also be serializable for serialization to succeed.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.api.data.ClickTracking
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.Tracking
import java.io.Serializable

data class CustomResult (
    var title: String?,
    override var all_items_text: String?,
    override var all_items_target: Target?,
    override var all_items_icon: String?,
    override var info_icon : String?,
    override var info_target: Target?,
    var items: List<CustomResultItem>?,
    val click_tracking: Tracking? = null
) : Serializable, ClickTracking, AllItemsButton, InfoButton {
    /**
     * Maps the click_tracking constructor value onto the ClickTracking property, and it stays null
     * when none is passed.
     */
    override val clickTracking: Tracking? get() = click_tracking

    /**
     * Runs title through C_F.fromHtml again on every read, because the result is not cached.
     */
    val displayText: CharSequence get() = C_F.fromHtml(this.title)
}
