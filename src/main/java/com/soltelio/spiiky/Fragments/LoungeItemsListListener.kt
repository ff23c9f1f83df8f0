/*
 * Callback the list uses to report a card being selected or deselected.
 */
package com.soltelio.spiiky.Fragments

import com.soltelio.spiiky.api.data.GiftCard

interface LoungeItemsListListener {
    fun onLoungeItemsClick(loungeItem: GiftCard?, isSelected: Boolean)
}
