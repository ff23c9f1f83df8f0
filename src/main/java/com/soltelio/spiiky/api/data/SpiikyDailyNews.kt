/*
 * Holds a serializable news item whose title and text are passed through C_F.fromHtml anew on
 * every read.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.CC.C_F
import java.io.Serializable

data class SpiikyDailyNews(
        val title: String? = null,
        val text: String? = null,
        val parameters: Target? = null
) : Serializable {
    val displayTitle: CharSequence
        get() = C_F.fromHtml(title)

    val displayText: CharSequence
        get() = C_F.fromHtml(text)
}
