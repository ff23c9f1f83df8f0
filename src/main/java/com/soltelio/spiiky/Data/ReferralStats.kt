/*
 * Combines two referral periods and a user count read from JSON, and formats each period's points
 * with a unit label. parse hands each period object to ReferralPeriod.parse, which returns an
 * empty period for null, so both period fields are non-null after parsing.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class ReferralStats : Serializable {
    var currentPeriod: ReferralPeriod? = null
    var previousPeriod: ReferralPeriod? = null
    var totalUsers = 0

    /**
     * Falls back to 0 only when the period was never set, as on an instance not built by parse.
     */
    val currentPeriodPoints: Int
        get() = if (currentPeriod != null) currentPeriod!!.fidelityPointsRevenue else 0

    val previousPeriodPoints: Int
        get() = if (previousPeriod != null) previousPeriod!!.fidelityPointsRevenue else 0

    fun getCurrentPeriodPointsString(ptUnit: String?): String {
        return "${currentPeriodPoints} ${ptUnit ?: "pti"}"
    }

    fun getPreviousPeriodPointsString(ptUnit: String?): String {
        return "${previousPeriodPoints} ${ptUnit ?: "pti"}"
    }

    companion object {
        fun parse(jsonObject: JSONObject): ReferralStats {
            val result = ReferralStats()
            try {
                result.currentPeriod = ReferralPeriod.parse(jsonObject.optJSONObject("current_period"))
                result.previousPeriod = ReferralPeriod.parse( jsonObject.optJSONObject("previous_period"))
                result.totalUsers = jsonObject.optInt("total_users")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return result
        }
    }
}
