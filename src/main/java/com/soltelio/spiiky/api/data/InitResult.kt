/*
 * Holds an optional target plus referral campaign and sender, all defaulting to null.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class InitResult(
    val target: Target? = null,
    val referralCampaign: String? = null,
    val referralSender: String? = null
) : Serializable
