/*
 * Serializable request with an encrypted code, a merchant id and an optional action.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class AddToWalletDeepLinkRequest(
    val encryptedCode: String,
    val isMyGate: Boolean,
    val action: String?,
    val merchantId: String
): Serializable
