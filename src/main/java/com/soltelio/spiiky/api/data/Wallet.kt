/*
 * Serializable wallet: an id with nullable item and transaction lists.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class Wallet(
    var id: String,
    var walletItems: MutableList<WalletItem>?,
    var transactions: MutableList<Transaction>?
) : Serializable
