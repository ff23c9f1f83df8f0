/*
 * Bundles search results, banners, buttons and custom results into one serializable object, with
 * checks for which optional parts have content.
 */
package com.soltelio.spiiky.Data

import java.io.Serializable

data class ItemsGrouped ( var search_results: SearchResult?,
                          var banners:List<OffersGroupBanner>?,
                          var buttons:List<ButtonsItems>?,
                          var custom_results:CustomResult?):Serializable {

    fun hasBanners():Boolean{
        return (banners != null && !banners.isNullOrEmpty())
    }

    /**
     * True only with exactly one banner; a null list gives false.
     */
    fun hasSingleBanner():Boolean{
        return (banners != null && banners!!.size == 1)
    }

    fun hasButtons():Boolean{
        return buttons != null && !buttons.isNullOrEmpty()
    }

    /**
     * False when custom_results is null or its items are null or empty.
     */
    fun hasCustomResults():Boolean{
        custom_results?.let {
            return it.items != null && !it.items.isNullOrEmpty()
        }

        return false
    }


}
