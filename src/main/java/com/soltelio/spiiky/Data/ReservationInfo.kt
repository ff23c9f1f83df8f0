/*
 * Reads a channel number, a phone and a message from JSON into a serializable holder.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable
import org.json.JSONObject

class ReservationInfo : Serializable {
    var channel = 0
    var phone: String? = null
    var message: String? = null

    companion object {
        fun from(jObj: JSONObject): ReservationInfo {
            val res = ReservationInfo()
            res.channel = jObj.optInt("channel", 0)
            // An absent phone or message key becomes an empty string, not null.
            res.phone = jObj.optString("phone")
            res.message = jObj.optString("message")
            return res
        }
    }
}
