/*
 * Groups four nullable Locales values, one per carousel text field.
 */
package com.soltelio.spiiky.bs.data

data class CarouselItemsLocales(
    var description: Locales? = null,
    var prefix: Locales? = null,
    var subtitle: Locales? = null,
    var title: Locales? = null
)
