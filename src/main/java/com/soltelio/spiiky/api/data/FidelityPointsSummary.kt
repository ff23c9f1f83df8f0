/*
 * Holds a serializable summary of fidelity points, their monetary values, converter and export
 * settings, referral statistics and total savings.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.Data.FidelityPointsConverterConfig
import com.soltelio.spiiky.Data.ReferralStats

import java.io.Serializable

/**
 * Every property except fidelity_points_export_config defaults to null, so callers must always
 * pass that one, even as null; it is also the only mutable property.
 */
data class FidelityPointsSummary(
    val fidelity_points: Double? = null,
    val fidelity_points_converter_config: FidelityPointsConverterConfig? = null,
    val fidelity_points_descr: String? = null,
    val fidelity_points_special: Double? = null,
    val fidelity_points_special_descr: String? = null,
    val fidelity_points_special_value: Double? = null,
    val fidelity_points_standard: Double? = null,
    val fidelity_points_standard_value: Double? = null,
    val fidelity_points_value: Double? = null,
    val referral_stats: ReferralStats? = null,
    val total_saving: Double? = null,
    var fidelity_points_export_config : PointsMonetizeSettings?
): Serializable
