/*
 * Records one history entry's date, status and value, each possibly null.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class MonetizeHistory(
    val date: Long?,
    val status: String?,
    val value: Double?,
) : Serializable
