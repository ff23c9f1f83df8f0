/*
 * Serializable data holder pairing two integers, value and count, that @Keep retains during code
 * shrinking.
 */
package com.soltelio.spiiky.api.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RetailerReviewsSummaryItem(
    val value: Int,
    val count: Int
) : Serializable
