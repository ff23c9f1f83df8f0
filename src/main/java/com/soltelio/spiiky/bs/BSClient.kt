/*
 * Implements BSAPI by forwarding each call to one of two Retrofit proxies built from the same
 * interface: ws targets the main base URL and wsAdmin targets the admin base URL. Both proxies are
 * created in init, each with its own OkHttp client carrying a BSRequestInterceptor. Only the admin
 * client is built with auth set to true, so only its requests get an Authorization header.
 * getOrders, getUserInfo and getUserInfoAsync go through wsAdmin, and every other method goes
 * through ws. Callers get the Retrofit Call unexecuted, or, for the suspend variants, the decoded
 * body.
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
import java.lang.ref.WeakReference
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BSClient(context: Context) : BSAPI {

    /**
     * Holds the application context rather than the context passed in, so the client does not keep
     * an Activity alive; it is read only while the two OkHttp clients are built.
     */
    private var appContext: WeakReference<Context> = WeakReference(context.applicationContext)

    // The setting "bestshopping.url" (a base such as http://host:port/bs/) points both hosts elsewhere.
    private val baseUrl = System.getProperty("bestshopping.url")?.plus("rapi/") ?: "https://rapi.bestshopping.com/api/v1/"
    /**
     * When the property is set, both URLs are its value plus a suffix. The value must therefore
     * end in '/', because Retrofit's baseUrl rejects a base without a trailing slash; both
     * suffixes end in one.
     */
    private val baseUrlAdmin = System.getProperty("bestshopping.url")?.plus("spk6/") ?: "https://spk6.bestshopping.com/"

    /**
     * Proxy for the main host; its interceptor has auth off, so it adds only the app headers.
     */
    private val ws: BSAPI

    /**
     * Proxy for the admin host; its interceptor adds the bearer token, logging in first when none
     * is cached.
     */
    private val wsAdmin: BSAPI

    companion object {

        private fun buildOkHttpClient(
                contextWeak: WeakReference<Context>, auth: Boolean = false
        ) =
            OkHttpClient.Builder()
                .apply {
                    // The context is taken from the weak reference here, once, at build time. If
                    // it is null, the interceptor cannot log in when no token is cached.
                    addInterceptor(BSRequestInterceptor(contextWeak.get(), auth))
                }
                .build()
    }

    /**
     * Both proxies expose the whole BSAPI interface, so either could serve any endpoint; the host
     * a call reaches is decided only by which proxy each override below uses.
     */
    init {
        ws = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(buildOkHttpClient(appContext))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BSAPI::class.java)

        wsAdmin = Retrofit.Builder()
            .baseUrl(baseUrlAdmin)
            .client(buildOkHttpClient(appContext, true))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BSAPI::class.java)
    }



    // === Cashback api

    override fun getSuperCashback(
            from_index: Int,
            size: Int,
            accessKeyId: String
    ): Call<List<SuperCashback>> {
        // Plain delegation: the returned Call has not been executed, so the caller chooses between
        // enqueue and execute.
        return ws.getSuperCashback(from_index, size, accessKeyId)
    }

    override fun getPopularCashback(
            from_index: Int,
            size: Int,
            accessKeyId: String
    ): Call<List<Cashback>> {
        return ws.getPopularCashback(from_index, size, accessKeyId)
    }

    override fun getNewCashback(
            from_index: Int,
            size: Int,
            country: String?,
            accessKeyId: String
    ): Call<List<Merchant>> {
        return ws.getNewCashback(from_index, size, country, accessKeyId)
    }

    override fun getCarouselItems(accessKeyId: String): Call<List<CarouselItem>> {
        return ws.getCarouselItems(accessKeyId)
    }

    override fun getCategories(
            from_index: Int,
            size: Int,
            accessKeyId: String
    ): Call<List<BSCategory>> {
        return ws.getCategories(from_index, size, accessKeyId)
    }

    override fun getCategoryMerchants(
            categoryId: Int,
            from_index: Int,
            size: Int,
            country: String?,
            accessKeyId: String
    ): Call<List<Merchant>> {
        return ws.getCategoryMerchants(categoryId, from_index, size, country, accessKeyId)
    }

    override fun getMerchant(merchantId: Int, accessKeyId: String): Call<Merchant> {
        return ws.getMerchant(merchantId, accessKeyId)
    }

    override fun getMerchantCoupons(
            merchantId: Int,
            from_index: Int,
            size: Int,
            accessKeyId: String
    ): Call<List<BSCoupon>> {
        return ws.getMerchantCoupons(merchantId, from_index, size, accessKeyId)
    }

    // === Cashback api Admin

    override fun getOrders(
            from_index: Int,
            size: Int,
            cancelled: String?,
            accessKeyId: String
    ): Call<Map<String, BSOrder>> {
        // Orders are fetched from the admin host, so this request carries the Authorization
        // header.
        return wsAdmin.getOrders(from_index, size, cancelled, accessKeyId)
    }

    // === Cashback auth

    override fun search(searchString: String, accessKeyId: String): Call<GlobalSearchResult> =
            ws.search(searchString, accessKeyId)

    /**
     * The suspend variant returns the decoded body directly instead of a Call, and it goes to the
     * same main host as search.
     */
    override suspend fun searchAsync(
        searchString: String,
        accessKeyId: String,
    ): GlobalSearchResult? = ws.searchAsync(searchString, accessKeyId)

    /**
     * User info also goes to the admin host, so both the Call variant and the suspend variant need
     * the bearer token.
     */
    override fun getUserInfo(accessKeyId: String): Call<BSUser> =
            wsAdmin.getUserInfo(accessKeyId)

    override suspend fun getUserInfoAsync(accessKeyId: String): BSUser? =
            wsAdmin.getUserInfoAsync(accessKeyId)

}
