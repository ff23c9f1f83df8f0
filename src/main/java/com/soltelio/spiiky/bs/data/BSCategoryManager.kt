/*
 * Caches the first successful category response in a process-wide field, and later calls answer
 * from it at once without a request. Until a load succeeds, each call starts its own request, so
 * two screens asking at the same time each fetch.
 */
package com.soltelio.spiiky.bs.data

import android.content.Context
import com.soltelio.spiiky.bs.BSAPI
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the cashback categories once per process and keeps them, so every cashback screen opening
 * its category popover reuses the same list. A failed load answers null and is tried again next
 * time.
 */
object BSCategoryManager {

    private var categories: List<BSCategory>? = null

    fun fetchCategories(context: Context, callback: (List<BSCategory>?) -> Unit) {
        // The cached path calls back synchronously, inside fetchCategories; the network path calls
        // back later.
        categories?.let {
            callback(it)
            return
        }
        BSAPI.of(context)
            .getCategories()
            .enqueue(object : Callback<List<BSCategory>> {
                override fun onFailure(call: Call<List<BSCategory>>, t: Throwable) {
                    callback(null)
                }

                override fun onResponse(call: Call<List<BSCategory>>, response: Response<List<BSCategory>>) {
                    // An error status or a missing body gives null and leaves the cache empty. An
                    // empty list still counts as loaded and is reused.
                    val body = if (response.isSuccessful) response.body() else null
                    if (body != null) categories = body
                    callback(body)
                }
            })
    }
}
