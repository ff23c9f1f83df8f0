/*
 * Serializable payload of points to export, their value, IBAN and holder.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class MonetizePointsRequest(

    val points_to_export : Double?,
    val exported_value : Double?,
    val iban : String?,
    val account_holder : String?
): Serializable
