/*
 * Result of a lounge activation, carrying an optional wallet banner.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.api.data.WalletItemBanner

import java.io.Serializable

data class LoungeActivationResult(
    val banner: WalletItemBanner?) : Serializable
