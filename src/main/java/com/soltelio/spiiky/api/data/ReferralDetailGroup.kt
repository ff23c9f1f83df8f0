/*
 * Serializable count, value and revenue totals for one referral category within
 * ReferralStatsDetail.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class ReferralDetailGroup(
    var count: Int,
    var value: Double,
    var revenue: Double,
    var points_revenue: Int
): Serializable
