/*
 * Holds one page of downloaded offers: its offset, the response, and whether paging should stop.
 */
package com.soltelio.spiiky.viewmodels

import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.OffersDownloaded

import java.io.Serializable

data class FetchDownloadedOfferResult(
    val offset: Int,
    val response: BaseDataResponse<OffersDownloaded>,
    val stopPaging: Boolean
) : Serializable
