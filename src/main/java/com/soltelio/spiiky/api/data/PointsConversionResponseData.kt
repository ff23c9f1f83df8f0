/*
 * Result of a points conversion: the converted points and an expiration date as a Long, both
 * defaulting to zero.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class PointsConversionResponseData(
    var converted_points: Int = 0,
    var expiration_date: Long = 0
): Serializable
