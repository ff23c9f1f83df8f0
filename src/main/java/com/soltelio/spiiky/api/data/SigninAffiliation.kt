/*
 * Serializable holder for one nullable code string, which @Keep retains during shrinking.
 */
package com.soltelio.spiiky.api.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SigninAffiliation(val code: String?) : Serializable
