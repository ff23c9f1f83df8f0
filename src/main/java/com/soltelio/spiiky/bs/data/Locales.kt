/*
 * Groups four optional LocaleStrings texts: category names, description and terms.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

data class Locales(
    var cashback_category: LocaleStrings? = null,
    var description: LocaleStrings? = null,
    var master_category: LocaleStrings? = null,
    var terms: LocaleStrings? = null
): Serializable
