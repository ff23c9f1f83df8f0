/*
 * Builds a bonus banner from JSON by reusing the OffersGroupBanner display fields and adding
 * progress numbers and a bonus type. Callers create instances through parse, not by setting fields
 * by hand.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.CC.Parser
import org.json.JSONException
import org.json.JSONObject

class BonusData : OffersGroupBanner() {

    /**
     * These values are read with optDouble and no fallback, so a missing or non-numeric key gives
     * NaN, not 0.0.
     */
    var targetValue = 0.0
    var userValue = 0.0
    var userRemainigValue = 0.0
    /**
     * Matches TYPE_OFFERS or TYPE_SHOPPING_CARD, or stays 0 when the JSON has no type.
     */
    var type = 0

    companion object {
        const val TYPE_OFFERS = 1
        const val TYPE_SHOPPING_CARD = 2

        fun parse(jsonObject: JSONObject): BonusData {
            val bonusData = BonusData()
            try {
                bonusData.title = jsonObject.optString("title")
                bonusData.subtitle = jsonObject.optString("subtitle")
                bonusData.image_url = jsonObject.optString("image_url")
                bonusData.background_color = jsonObject.optString("background_color")
                bonusData.title_color = jsonObject.optString("title_color")
                bonusData.subtitle_color = jsonObject.optString("subtitle_color")
                bonusData.text_background_color = jsonObject.optString("text_background_color")
                // A notification is parsed only when a "parameters" object exists; otherwise the
                // inherited notification is left untouched.
                val parameters = jsonObject.optJSONObject("parameters")
                if (parameters != null) {
                    bonusData.notification = Parser.parseUrlNotification(parameters)
                }
                bonusData.targetValue = jsonObject.optDouble("target_value")
                bonusData.userValue = jsonObject.optDouble("user_value")
                bonusData.userRemainigValue = jsonObject.optDouble("user_remaining_value")
                bonusData.type = jsonObject.optInt("type", 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return bonusData
        }
    }
}
