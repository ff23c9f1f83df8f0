/*
 * Holds a tab id, an optional sub-tab and an optional target, and is Serializable so it can be put
 * into an Intent or Bundle.
 */
package com.soltelio.spiiky.Activities

import com.soltelio.spiiky.api.data.Target
import java.io.Serializable

data class TabSelectionParams(
    val tabId: Int,
    val selectedSubTab: Int?,
    val targetToHandle: Target?
    ): Serializable
