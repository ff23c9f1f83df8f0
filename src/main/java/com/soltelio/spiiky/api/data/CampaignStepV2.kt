/*
 * Turns org.json arrays and objects into serializable campaign step values. The array overload
 * passes each element to the object overload and collects the steps that parse.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

data class CampaignStepV2(
    val num: Int?,
    val type: Int?,
    val text: String?
): Serializable {

    companion object {
        const val TYPE_CIRCLE_EMPTY = 0
        const val TYPE_CIRCLE_FULL = 1
        const val TYPE_SQUARE_EMPTY = 2
        const val TYPE_SQUARE_FULL = 4

        fun from(jsonArray: JSONArray?): List<CampaignStepV2>? = jsonArray?.let {
            // An empty array gives null rather than an empty list, and so does a null array.
            if (it.length() == 0) null
            else {
                // Elements that are not JSON objects give null from optJSONObject and are skipped,
                // so the list can be shorter than the array.
                mutableListOf<CampaignStepV2>().also { list ->
                    (0 until it.length()).forEach { index ->
                        from(it.optJSONObject(index))?.let { step ->
                            list.add(step)
                        }
                    }
                }
            }
        }

        fun from(jsonObject: JSONObject?): CampaignStepV2? = jsonObject?.let {
            // optInt gives 0 for a missing key, so a step with no type reads as TYPE_CIRCLE_EMPTY
            // and a missing num reads as 0.
            CampaignStepV2(
                num = it.optInt("num"),
                type = it.optInt("type"),
                text = it.optString("text")
            )
        }
    }
}
