/*
 * Holds one referral period's from and to values and its points figures, built from JSON by parse.
 * A null object yields a default instance with zeros and an empty description.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class ReferralPeriod : Serializable {
    var from: Long = 0
    var to: Long = 0
    var fidelityPointsRevenue = 0
    var fidelityPointsRevenueDescr = ""

    companion object {
        fun parse(jsonObject: JSONObject?): ReferralPeriod {
            if (jsonObject == null)
                return ReferralPeriod()
            val result = ReferralPeriod()
            try {
                // Missing keys leave 0 or an empty string, because these org.json opt getters fall
                // back to those defaults.
                result.from = jsonObject.optLong("from")
                result.to = jsonObject.optLong("to")
                result.fidelityPointsRevenue = jsonObject.optInt("fidelity_points_revenue")
                result.fidelityPointsRevenueDescr = jsonObject.optString("fidelity_points_revenue_descr")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return result
        }
    }
}
