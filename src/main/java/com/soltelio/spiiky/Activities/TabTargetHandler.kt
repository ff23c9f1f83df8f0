/*
 * A callback that asks the implementer to show a tab, optionally with a target to handle.
 */
package com.soltelio.spiiky.Activities

import com.soltelio.spiiky.api.data.Target

interface TabTargetHandler {
    fun onTabShowRequested(tabId: Int, target: Target?)
}
