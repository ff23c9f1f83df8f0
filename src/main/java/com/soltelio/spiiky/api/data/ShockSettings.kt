/*
 * Serializable holder for one nullable view_enabled flag, which @Keep retains during shrinking.
 */
package com.soltelio.spiiky.api.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ShockSettings(
    val view_enabled: Boolean?,
) : Serializable
