/*
 * Referral stats for one referred user, split into three optional groups.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class ReferralStatsDetail(
    var user: ReferralUser? = null,
    var affiliation_date: Long = 0,
    var coupons: ReferralDetailGroup? = null,
    var cards_national: ReferralDetailGroup? = null,
    var cards_online: ReferralDetailGroup? = null
) : Serializable {
    /**
     * Absent groups add 0.0, so revenues 2.5 and 4.0 with no online group give 6.5.
     */
    fun getTotalRevenue(): Double {
        return (coupons?.revenue ?: 0.0) + (cards_national?.revenue ?: 0.0) + (cards_online?.revenue ?: 0.0)
    }
}
