/*
 * Builds a Retrofit client for the main server and exposes it through the API interface by
 * delegation, so every API method not overridden here goes straight to the Retrofit service. The
 * public constructor turns a context into that service, with RequestInterceptor on its HTTP
 * client. The two URL helpers run the cashback login first and shape the link from its result.
 */
package com.soltelio.spiiky.api

import android.content.Context
import android.net.Uri
import com.soltelio.spiiky.CC.APIManager.AMCONF
import com.soltelio.spiiky.Data.Section
import com.soltelio.spiiky.api.data.BaseDataResponse
import java.lang.ref.WeakReference
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Implements API through a Retrofit service on the main server. The base URL is read from
 * AMCONF.endpoint each time a client is built, so AMCONF.updateBaseUrl applies from the next
 * API.of call on. Adds the cashback helpers that need the BestShopping login.
 */
class APIClient private constructor(private val ws: API) : API by ws {

    constructor(context: Context) : this(buildService(context))

    companion object {
        // Cashback partner's support page, opened in the cashback browser.
        private const val BS_SUPPORT_URL = "https://it.bestshopping.com/contatti.html"

        // Query parameter that carries the BestShopping user id on a shop link.
        private const val BS_USER_PARAM = "u"

        // Retrofit.Builder.baseUrl rejects a URL whose path does not end in a slash, so
        // AMCONF.endpoint must keep its trailing slash or building the client throws.
        private fun buildService(context: Context): API {
            // Only the application context is kept, weakly, as BSClient does.
            val appContext = WeakReference(context.applicationContext ?: context)
            return Retrofit.Builder()
                .baseUrl(AMCONF.endpoint)
                .client(OkHttpClient.Builder().addInterceptor(RequestInterceptor(appContext)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API::class.java)
        }
    }

    override fun getCategories(latitude: String, longitude: String): Call<BaseDataResponse<List<Section>>> =
        ws.getCategories(latitude, longitude)

    /**
     * Turns a shop link into the link of the logged-in BestShopping user. The block gets null as
     * url when there is no link or the login gave no user, with the login code (2000: privacy
     * consent missing).
     */
    fun getUrlForUser(url: String?, block: (String?, Int) -> Unit) {
        API.runWithBesthoppingLogin(this) { data, code ->
            val userId = data?.id_user
            // A null or blank link, or a user without an id, gives null. Otherwise the id is added
            // as the u parameter, encoded by Uri: for user 42, a link whose query is a=1 ends as
            // a=1&u=42.
            val userUrl = if (url.isNullOrBlank() || userId.isNullOrBlank()) null
            else Uri.parse(url).buildUpon().appendQueryParameter(BS_USER_PARAM, userId).build().toString()
            block(userUrl, code)
        }
    }

    /**
     * The support page for the logged-in BestShopping user; without a user the plain page is
     * given, with the login code.
     */
    fun getSupportUrlForUser(block: (String, Int) -> Unit) {
        // Never passes null: when no user link can be made, the plain support page comes back with
        // the same code.
        getUrlForUser(BS_SUPPORT_URL) { url, code -> block(url ?: BS_SUPPORT_URL, code) }
    }
}
