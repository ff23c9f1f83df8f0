/*
 * Declares the Retrofit service for the app's backend, covering home and search listings, wallet
 * and loyalty cards, coupons, fidelity points and retailer management. Many endpoints are suspend
 * functions that return the parsed body directly. Others return a Call that the caller must
 * execute or enqueue. The companion object builds clients through of(context) and classifies
 * backend result codes. It also keeps one cached Bestshopping login, shared by all callers:
 * runWithBesthoppingLogin reuses that cache when it is set, and otherwise performs
 * loginBestshopping and stores the result before running the caller's block.
 */
package com.soltelio.spiiky.api

import android.content.Context

import com.soltelio.spiiky.Data.AddLoyaltyCardRequest
import com.soltelio.spiiky.Data.AddUserCardRequest
import com.soltelio.spiiky.Data.CardImageUrlDeleteRequest
import com.soltelio.spiiky.Data.CardInfo
import com.soltelio.spiiky.Data.CardInfoRequest
import com.soltelio.spiiky.Data.ChangeCardStatusV2Request
import com.soltelio.spiiky.Data.City
import com.soltelio.spiiky.Data.ConvertCardRequest
import com.soltelio.spiiky.Data.ConvertCardResult
import com.soltelio.spiiky.Data.ConvertListCardRequest
import com.soltelio.spiiky.Data.Coupon
import com.soltelio.spiiky.Data.GenerateTransactionPinRequest
import com.soltelio.spiiky.Data.GenerateTransactionPinResult
import com.soltelio.spiiky.Data.LoungeActivationResult
import com.soltelio.spiiky.Data.NotesRequest
import com.soltelio.spiiky.Data.SearchResponseMapped
import com.soltelio.spiiky.Data.Section
import com.soltelio.spiiky.api.data.AddToWalletDeepLinkRequest
import com.soltelio.spiiky.api.data.AssistanceRequest
import com.soltelio.spiiky.api.data.BSLoginData
import com.soltelio.spiiky.api.data.BSLoginInputData
import com.soltelio.spiiky.api.data.BSLoginResponse
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.BaseResponse
import com.soltelio.spiiky.api.data.Counts
import com.soltelio.spiiky.api.data.CouponDeleteRequest
import com.soltelio.spiiky.api.data.CouponExtensionRequest
import com.soltelio.spiiky.api.data.FidelityPointsSummary
import com.soltelio.spiiky.api.data.FinancialMovements
import com.soltelio.spiiky.api.data.GiftCard
import com.soltelio.spiiky.api.data.LoginSecureSeedRequest
import com.soltelio.spiiky.api.data.LoginSessionRequest
import com.soltelio.spiiky.api.data.LoginSessionResponse
import com.soltelio.spiiky.api.data.MonetizePointsConfig
import com.soltelio.spiiky.api.data.MonetizePointsRequest
import com.soltelio.spiiky.api.data.OffersDownloaded
import com.soltelio.spiiky.api.data.PointsConversionRequest
import com.soltelio.spiiky.api.data.PointsConversionResponse
import com.soltelio.spiiky.api.data.ReferralStatsDetailResponse
import com.soltelio.spiiky.api.data.RetailerCode
import com.soltelio.spiiky.api.data.RetailerCodeBurnRequest
import com.soltelio.spiiky.api.data.RetailerInfo
import com.soltelio.spiiky.api.data.RetailerReviews
import com.soltelio.spiiky.api.data.SigninAffiliation
import com.soltelio.spiiky.api.data.SpiikyDailyNews
import com.soltelio.spiiky.api.data.SpiikyLog
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.Transaction
import com.soltelio.spiiky.api.data.UrlResponse
import com.soltelio.spiiky.api.data.UserOrCompany
import com.soltelio.spiiky.api.data.Wallet
import com.soltelio.spiiky.api.data.WalletItem
import com.soltelio.spiiky.api.data.WalletMerchant

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface API {

    /**
     * Each entry of params becomes its own query parameter, so the caller controls which filters
     * are sent; an empty map sends none.
     */
    @GET("home/card")
    suspend fun getHomeCards(@QueryMap params: Map<String, String>): BaseDataResponse<SearchResponseMapped>

    @GET("home/local")
    suspend fun getHomeLocals(@QueryMap params: Map<String, String>): BaseDataResponse<SearchResponseMapped>

    @GET("home/local/map")
    suspend fun getHomeLocalsMap(@QueryMap params: Map<String, String>): BaseDataResponse<SearchResponseMapped>

    @GET("users/{userId}")
    suspend fun getProfile(@Path("userId") userId: Long): BaseDataResponse<UserOrCompany>

    /**
     * Retrofit omits a query parameter whose value is null, so a null offset or count leaves
     * paging to the server, while order is always sent and defaults to 1.
     */
    @GET("users/{userId}/reviews")
    suspend fun getCompanyReviews(
        @Path("userId") userId: Long,
        @Query("offset") offset: Int?,
        @Query("count") count: Int?,
        @Query("order") order: Int = 1
    ): BaseDataResponse<RetailerReviews>

    @GET("home")
    suspend fun getHome(@QueryMap params: Map<String, String>): BaseDataResponse<SearchResponseMapped>

    /**
     * Hits the same path as getDailyNewsCoroutine; this form returns a Call for callback-style
     * callers outside coroutines.
     */
    @GET("contents/daily_news")
    fun getDailyNews(): Call<BaseDataResponse<SpiikyDailyNews>>

    @GET("contents/daily_news")
    suspend fun getDailyNewsCoroutine(): BaseDataResponse<SpiikyDailyNews>

    /**
     * Every argument is nullable and dropped from the query string when null; for example, passing
     * only keyword and count yields just kw and count.
     */
    @GET("search/offers")
    suspend fun searchOffers(
        @Query("lat") lat: String?,
        @Query("lng") lng: String?,
        @Query("ord") ord: Int?,
        @Query("list") list: String?,
        @Query("first") first: String?,
        @Query("offset") offset: Int?,
        @Query("count") count: Int?,
        @Query("kw") keyword: String?,
        @Query("sectId") sectId: Long?,
    ): BaseDataResponse<SearchResponseMapped>

    @GET
    fun getFile(@Url url: String): Call<ResponseBody>

    @GET("notifies/count")
    suspend fun getNotificationsCount(): BaseDataResponse<Counts>

    @POST("trace/logS")
    fun logPaymentResult(@Body log: SpiikyLog): Call<BaseResponse>

    @POST("fidelity/points/convert")
    fun convertPoints(@Body request: PointsConversionRequest): Call<PointsConversionResponse>

    @GET("fidelity/referral/details")
    fun getReferralDetails(@Query("from") from: Long, @Query("to") to: Long): Call<ReferralStatsDetailResponse>

    /**
     * Returns a Call, while getCategoriesSuspend requests the same sections as a suspend call.
     */
    @GET("categories/sections")
    fun getCategories(@Query("lat") lat: String, @Query("lng") lng: String): Call<BaseDataResponse<List<Section>>>

    @GET("categories/sections")
    suspend fun getCategoriesSuspend(@Query("lat") lat: String, @Query("lng") lng: String): BaseDataResponse<List<Section>>

    companion object {
        // Creates a new APIClient on every call, and its result is passed where an API is expected
        // by runWithBesthoppingLogin.
        fun of(context: Context) = APIClient(context)

        // Zero is the only backend result code treated as success.
        private val okCodes = arrayOf(0)

        // A missing code counts as success, so a null or 0 returns true, while any other value,
        // such as 1, returns false.
        fun isOkCode(integer: Int?): Boolean {
            return integer == null || okCodes.contains(integer)
        }

        fun isErrorCode(integer: Int?): Boolean {
            return !isOkCode(integer)
        }

        // Lives in the companion object, so one value is shared by every caller and every client
        // instance. It is written both by setBsLoginData and by a successful login in
        // runWithBesthoppingLogin.
        private var bsLoginData: BSLoginData? = null

        // Passing null clears the cache, so the next runWithBesthoppingLogin performs a fresh
        // login.
        fun setBsLoginData(bsLoginData: BSLoginData?) {
            this.bsLoginData = bsLoginData
        }

        fun getBsLoginData() = bsLoginData

        // Convenience overload that builds a client from the context and delegates to the API
        // overload.
        fun runWithBesthoppingLogin(context: Context, block: (BSLoginData?, Int) -> Unit) {
            runWithBesthoppingLogin(of(context), block)
        }

        // Uses the cached login data if present, otherwise logs in first and caches the result
        fun runWithBesthoppingLogin(api: API, block: (BSLoginData?, Int) -> Unit) {
            // When the cache is set, block runs immediately on the calling thread with code 0 and
            // no request is made. Otherwise block runs later from the enqueued login callback.
            bsLoginData?.let { block(it, 0) } ?: api.loginBestshopping()
                .enqueue(object : Callback<BSLoginResponse> {
                    // A transport failure is reported as null data with code 0, which isOkCode
                    // accepts, so callers must check the data for null rather than rely on the
                    // code.
                    override fun onFailure(call: Call<BSLoginResponse>, t: Throwable) {
                        block(null, 0)
                    }

                    override fun onResponse(
                        call: Call<BSLoginResponse>,
                        response: Response<BSLoginResponse>
                    ) {
                        // A response without a parsed body, as happens for non-2xx replies, yields
                        // null data. The code then falls back to 0.
                        val data = response.body()?.cnt
                        val code = response.body()?.code ?: 0
                        // Only a non-null cnt is cached. A null result leaves the cache empty, so
                        // the next call tries to log in again.
                        data?.let { bsLoginData = it }
                        block(data, code)
                    }
                })
        }
    }

    /**
     * The default body lets callers such as runWithBesthoppingLogin invoke this with no arguments.
     */
    @POST("bestshopping/login")
    fun loginBestshopping(@Body data: BSLoginInputData = BSLoginInputData()): Call<BSLoginResponse>

    @POST("auth/signin/affiliate")
    fun affiliateSignin(@Body signin: SigninAffiliation): Call<BaseResponse>

    // ================================================================
    // SPIIKY NWW
    // ================================================================

    @GET("search/merchants/{merchantId}/retailers/{retailerId}")
    suspend fun getRetailerDetail(
        @Path("merchantId") merchantId: String,
        @Path("retailerId") retailerId: Long
    ): BaseDataResponse<RetailerInfo>

    /**
     * The version goes into the path, lat and lng go into the query string, and the request object
     * is serialized as the body.
     */
    @POST("auth/session/version/{version}")
    suspend fun loginSession(
        @Path("version") version: Int,
        @Query("lat") lat: String,
        @Query("lng") lng: String,
        @Body request: LoginSessionRequest
    ): BaseDataResponse<LoginSessionResponse>

    /**
     * The ITA segment is fixed in the path, so this request never takes a country argument.
     */
    @GET("wallet/merchants/ITA")
    suspend fun getWalletMerchants(): BaseDataResponse<List<WalletMerchant>>

    @GET("wallet/me/wallet-item")
    suspend fun getWalletItem(
        @Query("merchantId") merchantId: String?,
        @Query("merchantName") merchantName: String?
    ): BaseDataResponse<WalletItem>

    @POST("wallet/generateTransactionPin")
    suspend fun postGenerateTransactionPin(@Body request: GenerateTransactionPinRequest): BaseDataResponse<GenerateTransactionPinResult>

    @POST("wallet/cards/info")
    suspend fun postCardInfo(@Body request: CardInfoRequest): BaseDataResponse<CardInfo>

    @POST("wallet/me/cards/activate")
    suspend fun postActivateLounge(@Body request: ConvertCardRequest): BaseDataResponse<LoungeActivationResult>

    @POST("wallet/me/cards/activate-list")
    suspend fun postActivateListLounge(@Body request: ConvertListCardRequest): BaseDataResponse<List<ConvertCardResult>>

    @POST("wallet/me/cards/add-loyalty")
    suspend fun postAddLoyalty(@Body request: AddLoyaltyCardRequest): BaseResponse

    @POST("wallet/me/cards/add-to-wallet")
    suspend fun postAddCardToWallet(@Body request: AddUserCardRequest): BaseResponse

    @POST("wallet/me/import-card")
    suspend fun importCardToWallet(@Body request: AddToWalletDeepLinkRequest): BaseResponse

    @GET("wallet/me")
    suspend fun getWallet(): BaseDataResponse<Wallet>

    @POST("wallet/me/cards/update-card-notes ")
    suspend fun postNotes(@Body request: NotesRequest): BaseResponse

    @POST("wallet/me/loyalty-cards/{id-della-loyalty}/change-status")
    suspend fun changeLoyaltyStatus(
        @Path ("id-della-loyalty") loyaltyId: String,
        @Body request: ChangeCardStatusV2Request
    ): BaseResponse

    /**
     * Same request shape as changeLoyaltyStatus, but aimed at gift cards under wallet/me/cards.
     */
    @POST("wallet/me/cards/{id-della-gift-card}/change-status")
    suspend fun changeGiftCardStatus(
        @Path ("id-della-gift-card") cardId: String,
        @Body request: ChangeCardStatusV2Request
    ): BaseResponse

    @GET("wallet/me/archive")
    suspend fun getArchivedCard(): BaseDataResponse<List<GiftCard>>

    @POST("wallet/me/cards/deleteImage")
    suspend fun deleteCardImage(@Body request: CardImageUrlDeleteRequest): BaseResponse

    /**
     * The request is sent as multipart/form-data. The image part carries its own name and headers,
     * while CardId and CardType become named parts whose RequestBody the caller must build.
     */
    @Multipart
    @POST("wallet/me/cards/add-image")
    suspend fun postInsertImages(
        @Part image: MultipartBody.Part,
        @Part("CardId") idCard: RequestBody,
        @Part("CardType") type: RequestBody,
    ): BaseResponse

    /**
     * A null merchantId omits the filter from the query string.
     */
    @GET("wallet/me/transactions")
    suspend fun getTransactions(
        @Query("merchantId") merchantId: String?
        ): BaseDataResponse<List<Transaction>>

    @GET("search/autocomplete/locations/cities")
    suspend fun getCitiesAutocomplete(
        @Query("kw") keyword: String
    ): BaseDataResponse<List<City>>

    /**
     * top is a String that defaults to "10", so callers asking for a different limit pass it as
     * text.
     */
    @GET ("search/autocomplete/keywords/offers")
    suspend fun getKeywordsAutocomplete(
        @Query("kw") keyword: String,
        @Query("top") top: String = "10"
    ): BaseDataResponse<List<String>>

    @GET("search/merchants/{merchantId}/retailers")
    suspend fun searchRetailers(
        @Path("merchantId") merchantId: String,
        @QueryMap params: Map<String, String>
    ): BaseDataResponse<SearchResponseMapped>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, discarding any path
     * segment in the base URL, unlike the relative paths elsewhere in this interface.
     */
    @POST("/management/retailers/codes/{code}/burn")
    suspend fun burnRetailerCode(
        @Path("code") code: String,
        @Body request: RetailerCodeBurnRequest
    ): BaseDataResponse<RetailerCode>

    /**
     * Also resolved from the host root because of the leading slash. It uses the same code path
     * segment as burnRetailerCode but takes no body.
     */
    @GET("/management/retailers/codes/{code}/check")
    suspend fun checkRetailerCode(
        @Path("code") code: String
    ): BaseDataResponse<RetailerCode>

    // ================================================================
    // SPIIKY MAIN
    // ================================================================

    @GET("coupons/{couponId}")
    suspend fun getCoupon (
        @Path("couponId") couponId: Long
    ): BaseDataResponse<Coupon>

    @POST("coupons/{couponId}/used")
    suspend fun markCouponUsed(
        @Path("couponId") couponId: Long
    ): BaseDataResponse<String>

    @POST("coupons/{couponId}/request_extension")
    suspend fun requestCouponExtension(
        @Path("couponId") couponId: Long,
        @Body request: CouponExtensionRequest
    ): BaseDataResponse<String>

    @HTTP(method = "DELETE", path = "coupons/{couponId}", hasBody = true)
    suspend fun deleteCoupon(
        @Path("couponId") couponId: Long,
        @Body request: CouponDeleteRequest
    ): BaseDataResponse<String>

    /**
     * The four required Int flags are always sent. onlyCard and onlyLocal are left out of the
     * query string when null.
     */
    @GET("search/users/{userId}/offers/bought")
    suspend fun getDownloadedOffers(
        @Path("userId") userId: Long,
        @Query("onlyUsed") onlyUsed: Int,
        @Query("onlyUnused") onlyUnused: Int,
        @Query("count") count: Int,
        @Query("offset") offset: Int,
        @Query("onlyCard") onlyCard: Int?,
        @Query("onlyLocal") onlyLocal: Int?
    ): BaseDataResponse<OffersDownloaded>

    @GET("referral/urls/offers/{offerId}/share")
    fun getReferralOfferUrl(@Path("offerId") offerId: Long): Call<UrlResponse>

    /**
     * With encoded = true, the value is inserted verbatim, so slashes stay as path separators and
     * the caller must percent-encode any reserved characters itself.
     */
    @GET("urls/parse/{url}")
    suspend fun parseUrl(@Path("url", encoded = true) url: String): BaseDataResponse<Target>

    @GET("fidelity/points/summary")
    fun getFidelityPointsSummary(): Call<BaseDataResponse<FidelityPointsSummary>>

    @GET("fidelity/campaigns/invite-friends/url")
    fun getInviteFriendsUrl(): Call<UrlResponse>

    @GET("urls/cashback/merchants/{merchantId}")
    fun getCashbackShareUrl(@Path("merchantId") merchantId: String): Call<UrlResponse>

    @GET("fidelity/points/exports/summary")
    suspend fun getExportsPointsConfiguration(): BaseDataResponse<MonetizePointsConfig>

    /**
     * Takes only the user id, with no paging or filter parameters, unlike getDownloadedOffers.
     */
    @GET("search/users/{userId}/offers/waiting-payment")
    suspend fun getSuspendPayment(@Path("userId") userId: Long): BaseDataResponse<OffersDownloaded>

    @GET("wallet/me/lounge")
    suspend fun getLounge(): BaseDataResponse<List<GiftCard>>

    /**
     * Resolved from the host root because of the leading slash. Year and month are always sent as
     * query parameters.
     */
    @GET("/management/retailers/{retailerId}/financial/movements")
    suspend fun getRetailerFinancialMovements(
        @Path("retailerId") retailerId: String,
        @Query("year") year: Int,
        @Query("month") month: Int
    ): BaseDataResponse<FinancialMovements>

    /**
     * Returns only the base response, so success has to be read from its result code, for example
     * through isOkCode.
     */
    @POST("fidelity/points/exports/iban")
    suspend fun postMonetizePoints(@Body request: MonetizePointsRequest): BaseResponse

    /**
     * The caller supplies the whole URL in place of a fixed path, and the reply is parsed into the
     * same type as searchOffers.
     */
    @GET
    suspend fun fetchNextOffers(@Url url: String): BaseDataResponse<SearchResponseMapped>

    @POST("assistance/shop-request-contact")
    fun requestAssistanceShopContact(@Body request: AssistanceRequest): Call<BaseResponse>

    @POST("assistance/new-promotion")
    fun requestAssistanceNewPromotion(@Body request: AssistanceRequest): Call<BaseResponse>

    /**
     * With no declared return type, the suspend call returns Unit, so the response body is not
     * exposed to the caller. The leading slash again resolves the path from the host root.
     */
    @POST("/login/secure/token/seed/generate")
    suspend fun loginSecureGenerateSeed(@Body request: LoginSecureSeedRequest)
}
