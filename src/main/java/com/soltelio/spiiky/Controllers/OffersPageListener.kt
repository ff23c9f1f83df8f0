/*
 * Callbacks through which offer rows hand navigation targets, banner clicks and next-page requests
 * to the page.
 */
package com.soltelio.spiiky.Controllers

import com.soltelio.spiiky.Data.OffersGroupBanner
import com.soltelio.spiiky.Data.SearchResult
import com.soltelio.spiiky.api.data.Target

interface OffersPageListener {
    fun onTargetClick(target: Target)
    fun onBannerClick(banner: OffersGroupBanner)
    fun onNextPageRequested(result: SearchResult, index: Int)
}
