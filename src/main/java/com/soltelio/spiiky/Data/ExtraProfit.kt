/*
 * Builds a record with a title, description, value, target, optional banner and reached count from
 * a JSON object through parse(). The opt getters return defaults instead of throwing, so missing
 * keys never abort the parse.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class ExtraProfit : Serializable {
    var title: String? = null
    var description: String? = null
    var value: Double = 0.0
    var target: Double = 0.0
    var banner: OffersGroupBanner? = null
    var nReached: Int = 0

    companion object {
        fun parse(jsonObject: JSONObject): ExtraProfit {
            val ep = ExtraProfit()
            try {
                // optString returns an empty string, not null, for a missing key.
                ep.title = jsonObject.optString("title")
                // The description is read from the "subtitle" key.
                ep.description = jsonObject.optString("subtitle")
                // optDouble yields NaN, not 0.0, when a key is missing or not numeric, so value
                // and target can be NaN.
                ep.value = jsonObject.optDouble("value")
                ep.target = jsonObject.optDouble("target")
                val banner = jsonObject.optJSONObject("banner")
                if (banner != null) {
                    ep.banner = OffersGroupBanner.parse(banner)
                }
                ep.nReached = jsonObject.optInt("n_reached")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return ep
        }
    }
}
