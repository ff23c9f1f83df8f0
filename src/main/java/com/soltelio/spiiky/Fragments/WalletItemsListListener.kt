/*
 * Lets the list adapter pass a tapped wallet item back to its host, which CardsListFragment
 * implements.
 */
package com.soltelio.spiiky.Fragments

import com.soltelio.spiiky.api.data.WalletItem

/**
 * Receives the wallet item (one merchant's cards) the user tapped.
 */
interface WalletItemsListListener {
    fun onWalletItemsClick(item: WalletItem)
}
