/*
 * Carries a page of offers and search result lists, plus the URL for fetching more items; handled
 * defaults to true.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.api.data.SearchResultList

import java.io.Serializable

data class ItemsPlain(  val handled:Boolean? = true,
                        var search_results:ArrayList<List_Offer>?,
                        var search_results_list:ArrayList<SearchResultList>?,
                        var next_items_fetch_url:String?) : Serializable
