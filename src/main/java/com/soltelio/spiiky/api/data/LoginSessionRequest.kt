/*
 * Login session request whose Gson annotations write the camelCase fields under snake_case keys.
 * Only the two referral fields may be null.
 */
package com.soltelio.spiiky.api.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LoginSessionRequest(
    @SerializedName("referral_campaign") val referralCampaign: String?,
    @SerializedName("referral_sender") val referralSender: String?,
    @SerializedName("local_ip") val localIP: String,
    @SerializedName("device_fingerprint") val deviceFingerprint: String,
) : Serializable
