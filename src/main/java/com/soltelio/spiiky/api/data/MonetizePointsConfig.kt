/*
 * Groups points-monetize settings, history and last IBAN into one serializable value.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class MonetizePointsConfig(
    val config:PointsMonetizeSettings?,
    val history:List<MonetizeHistory>?,
    val last_iban:IbanItem?
): Serializable
