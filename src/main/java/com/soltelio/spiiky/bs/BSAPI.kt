/*
 * Declares the Retrofit GET endpoints for categories, merchants, cashback, search, user info,
 * orders and coupons. Most methods return a Call that the caller must execute or enqueue. The two
 * suspend variants return the parsed body directly and must be called from a coroutine. Every
 * endpoint sends AccessKeyId as a query parameter with a fixed default. The list endpoints page
 * their results with offset and limit.
 */
package com.soltelio.spiiky.bs

import android.content.Context

import com.soltelio.spiiky.bs.data.BSCategory
import com.soltelio.spiiky.bs.data.BSCoupon
import com.soltelio.spiiky.bs.data.BSOrder
import com.soltelio.spiiky.bs.data.BSUser
import com.soltelio.spiiky.bs.data.CarouselItem
import com.soltelio.spiiky.bs.data.Cashback
import com.soltelio.spiiky.bs.data.GlobalSearchResult
import com.soltelio.spiiky.bs.data.Merchant
import com.soltelio.spiiky.bs.data.SuperCashback

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface BSAPI {

    /**
     * With the defaults this fetches the first 50 categories; raising offset by the limit gives
     * the next page, e.g. offset 50 for the second.
     */
    @GET("categories/get_categories")
    fun getCategories (
            @Query("offset")
            offset: Int = 0,
            @Query("limit")
            limit: Int = 50,
            @Query("AccessKeyId")
            AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<List<BSCategory>>

    @GET("merchant/{id}")
    fun getMerchant (
            @Path("id")
            id: Int,
            @Query("AccessKeyId")
            AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<Merchant>

    /**
     * Offset has no default, so each caller must choose the page. A null sort is left out of the
     * query by Retrofit rather than sent empty.
     */
    @GET("categories/{id}/merchants")
    fun getCategoryMerchants (
            @Path("id")
            id: Int,
            @Query("offset")
            offset: Int,
            @Query("limit")
            limit: Int = 20,
            @Query("sort")
            sort: String? = null,
            @Query("AccessKeyId")
            AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<List<Merchant>>

    /**
     * The response is parsed as Merchant entries, as in getCategoryMerchants. It accepts the same
     * optional sort, which is dropped from the query when null.
     */
    @GET("cashback/new")
    fun getNewCashback (
            @Query("offset")
            offset: Int,
            @Query("limit")
            limit: Int = 20,
            @Query("sort")
            sort: String? = null,
            @Query("AccessKeyId")
            AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<List<Merchant>>

    /**
     * The search text is placed in the path, so Retrofit URL-encodes it; a slash becomes %2F
     * instead of starting a new path segment.
     */
    @GET("search/{searchString}")
    fun search (
            @Path("searchString")
            searchString: String,
            @Query("AccessKeyId")
            AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<GlobalSearchResult>

    /**
     * Uses the same endpoint as search. As a suspend function it returns the parsed body itself
     * instead of a Call.
     */
    @GET("search/{searchString}")
    suspend fun searchAsync (
            @Path("searchString")
            searchString: String,
            @Query("AccessKeyId")
            AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): GlobalSearchResult?

    @GET("cashback/popular")
    fun getPopularCashback (
            @Query("offset")
            offset: Int,
            @Query("limit")
            limit: Int = 20,
            @Query("AccessKeyId")
            AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<List<Cashback>>

    @GET("cashback/supercashback")
    fun getSuperCashback (
            @Query("offset")
            offset: Int,
            @Query("limit")
            limit: Int = 20,
            @Query("AccessKeyId")
            AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<List<SuperCashback>>

    @GET("cashback/carousel_items")
    fun getCarouselItems (
            @Query("AccessKeyId")
            AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<List<CarouselItem>>

    /**
     * Shares its path with getUserInfoAsync; use this one for blocking or callback use outside
     * coroutines.
     */
    @GET("pointer/user/info")
    fun getUserInfo (
            @Query("AccessKeyId") AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<BSUser>

    @GET("pointer/user/info")
    suspend fun getUserInfoAsync (
            @Query("AccessKeyId") AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): BSUser?

    @GET("pointer/user/orders_list_flat")
    fun getOrders (
            @Query("offset") offset: Int,
            @Query("limit") limit: Int = 20,
            @Query("type") type: String? = null,
            @Query("AccessKeyId") AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<Map<String, BSOrder>>

    /**
     * The merchant id fills the path, while offset and limit page through that merchant's coupons,
     * 20 per page unless a limit is given.
     */
    @GET("merchant/{id}/coupons")
    fun getMerchantCoupons (
            @Path("id") id: Int,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int = 20,
            @Query("AccessKeyId") AccessKeyId: String = "YOUR_ACCESS_KEY_ID"
    ): Call<List<BSCoupon>>

    companion object {
        // Builds and returns a new BSClient from the given context on every call; nothing is
        // cached here.
        fun of(context: Context): BSClient {
            return BSClient(context)
        }
    }
}
