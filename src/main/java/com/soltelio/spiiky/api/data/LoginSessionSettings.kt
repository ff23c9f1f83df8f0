/*
 * Carries optional per-session settings; every field is nullable, so any setting may be absent
 * from a response.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.Data.GreenPassSettings
import java.io.Serializable

data class LoginSessionSettings(
    val b_points_enabled: Boolean?,
    val cashback_special_points_revenue: Int?,
    val shock: ShockSettings?,
    val api_endpoint_override: String?,
    val search_type_override: String?,
    val green_pass: GreenPassSettings?
): Serializable
