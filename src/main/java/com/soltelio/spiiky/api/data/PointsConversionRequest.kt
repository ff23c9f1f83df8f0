/*
 * Serializable request body holding the points to convert and the converted count, both defaulting
 * to zero.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class PointsConversionRequest(
    var points_to_convert: Int = 0,
    var converted_points: Int = 0
): Serializable
