/*
 * Holds a campaign's title, subtitle and list of steps, and implements Serializable. Instances
 * come either from a JSON object through from, which hands the steps array to CampaignStepV2.from,
 * or from mock, which builds fixed sample data without any JSON.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

import org.json.JSONObject

import kotlin.collections.listOf

data class CampaignV2 (

    val title: String?,
    val subtitle: String?,
    val steps: List<CampaignStepV2>?): Serializable {

    companion object {

        /**
         * A null object yields null instead of a campaign. optJSONArray gives CampaignStepV2.from
         * null when "steps" is missing or is not an array.
         */
        fun from(info: JSONObject?): CampaignV2? {

            return if(info == null) null
            else CampaignV2(
                info.optString("title"),
                info.optString("subtitle", ""),
                CampaignStepV2.from(info.optJSONArray("steps")))
        }

        /**
         * Returns ten steps, which are the same five entries listed twice.
         */
        fun mock(): CampaignV2 {

            return CampaignV2(
                "Titolo",
                "Sottotitolo",
                listOf(
                    CampaignStepV2(1, 1, "01"),
                    CampaignStepV2(2, 1, "02"),
                    CampaignStepV2(3, 4, "50 pti"),
                    CampaignStepV2(4, 0, "04"),
                    CampaignStepV2(5, 2, "100 pti"),
                    CampaignStepV2(1, 1, "01"),
                    CampaignStepV2(2, 1, "02"),
                    CampaignStepV2(3, 4, "50 pti"),
                    CampaignStepV2(4, 0, "04"),
                    CampaignStepV2(5, 2, "100 pti")
                )
            )
        }
    }
}
