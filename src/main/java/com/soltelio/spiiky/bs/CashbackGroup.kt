/*
 * Serializable, titled group of cashback items from one source; fingerprint joins the lowercased
 * source name with categoryId, or 0 when absent.
 */
package com.soltelio.spiiky.bs

import java.io.Serializable

data class CashbackGroup(
    val title: String,
    val subtitle: String? = null,
    val list: ArrayList<Any> = arrayListOf(),
    val source: CashbackSource,
    val color: Int? = null,
    val categoryId: Int? = null,
    var stopPaging: Boolean = false
) : Serializable {
    fun fingerprint(): String = "${source.name.lowercase()}-${categoryId ?: 0}"
}
