/*
 * Immutable retailer code record with nullable amounts, currency, expiry and terms; only the code
 * itself is required.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class RetailerCode(
    val code: String,
    val type: String?,
    val description: String?,
    val merchant_id: String?,
    val currency: String?,
    val initial_amount: Double?,
    val current_amount: Double?,
    val allow_split_amount: Boolean?,
    val expire_date: Long?,
    val terms: String?
) : Serializable
