/*
 * Holds one IBAN with its account holder, and either field may be null.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class IbanItem(
    val iban: String?,
    val account_holder: String?,
) : Serializable
