/*
 * Groups grouped items, plain items and tracking entries into one serializable search result.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.api.data.Tracking
import java.io.Serializable

data class SearchResponseMapped(
    var items_grouped: List<ItemsGrouped>?,
    var items_plain: ItemsPlain?,
    val tracking: List<Tracking>?
) : Serializable
