/*
 * Callback that receives a new OffersSearchRequest when a new offers search is requested.
 */
package com.soltelio.spiiky.Fragments

import com.soltelio.spiiky.api.data.OffersSearchRequest

interface OffersSearchListener {
    fun onNewOffersSearchRequested(request: OffersSearchRequest)
}
