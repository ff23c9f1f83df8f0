/*
 * Holds one result entry with an image URL, title, subtitle and target. It is serializable and
 * exposes its optional click tracking through the ClickTracking interface.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.api.data.ClickTracking
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.Tracking
import java.io.Serializable

data class CustomResultItem (var id : Long?,
                             var img_url : String?,
                             var title : String?,
                             var subtitle : String?,
                             var target : Target?,
                             val click_tracking: Tracking? = null
) : Serializable, ClickTracking {

    /**
     * True only when the title is non-null and holds a non-whitespace character. An empty or
     * all-space title counts as absent, as it does for the subtitle check below.
     */
    fun hasTitle(): Boolean {
        return title != null && !title!!.isBlank()
    }

    fun hasSubtitle(): Boolean {
        return subtitle != null && !subtitle!!.isBlank()
    }

    override val clickTracking: Tracking? get() = click_tracking

}
