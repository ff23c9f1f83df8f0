/*
 * Serializable banner data with a text key, button text and button target; getMessage maps a known
 * text key to a localized string resource.
 */
package com.soltelio.spiiky.api.data

import android.content.Context
import com.soltelio.spiiky.R
import java.io.Serializable

data class WalletItemBanner(
    val text_key: String?,
    val button_text: String?,
    val button_target: Target?
) : Serializable {
    fun getMessage(context: Context): String? {
        // Only these seven keys resolve; any other key, including a null text_key, returns null.
        return when (text_key) {
            "cards_info" -> context.getString(R.string.info_gift_cards)
            "aggiungi_fidelity" -> context.getString(R.string.key_aggiungi_fidelity)
            "green_pass_fidelity" -> context.getString(R.string.info_fidelity_green_pass)
            "scarica_coupon" -> context.getString(R.string.key_scarica_coupon)
            "acquisto_card" -> context.getString(R.string.key_acquisto_card)
            "fidelity_info" -> context.getString(R.string.info_fidelity_added)
            "retailers_list" -> context.getString(R.string.key_banner_buoni_pay)
            else -> null
        }
    }
}
