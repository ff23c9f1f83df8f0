/*
 * Wraps a nullable list of List_Offer items as one serializable value.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.Data.List_Offer
import java.io.Serializable

data class OffersDownloaded (
    val items: ArrayList<List_Offer>?
) : Serializable
