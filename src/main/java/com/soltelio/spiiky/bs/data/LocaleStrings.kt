/*
 * Gson maps the JSON key it-IT, not a plain identifier, onto it_IT.
 */
package com.soltelio.spiiky.bs.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LocaleStrings(
    @SerializedName("it-IT")
    var it_IT: String = ""
): Serializable
