/*
 * Adds fixed app headers to every request and, when built with auth set, a bearer token. The token
 * comes from the cache held by API. If none is cached, it logs in synchronously, stores the
 * returned data and uses its token, so later requests reuse it.
 */
package com.soltelio.spiiky.bs

import android.content.Context
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BSLoginData
import com.soltelio.spiiky.api.data.BSLoginResponse
import java.lang.ref.WeakReference
import okhttp3.Interceptor
import okhttp3.Response

internal class BSRequestInterceptor(
    context: Context?,
    private val auth: Boolean
) : Interceptor {

    private val contextWeak = WeakReference(context)

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val requestBuilder = original.newBuilder()

        if (auth) {
            val accessKey: String? = API.getBsLoginData()?.access_token

            if (accessKey != null) {
                requestBuilder.addHeader("Authorization", "Bearer $accessKey")
            } else {
                // No cached token yet: log in synchronously and cache the result
                val context = contextWeak.get()
                if (context != null) {
                    // execute blocks the OkHttp thread running this request until login completes;
                    // a login without a body or cnt sends the request on without an Authorization
                    // header.
                    val response: BSLoginResponse? = API.of(context).loginBestshopping().execute().body()
                    val cnt: BSLoginData? = response?.cnt
                    if (cnt != null) {
                        // The token is cached before the header is added, so later requests take
                        // the cached branch above.
                        API.setBsLoginData(cnt)
                        requestBuilder.addHeader("Authorization", "Bearer ${cnt.access_token}")
                    }
                }
            }
        }

        requestBuilder.addHeader("App-OS", "2")
        requestBuilder.addHeader("App-Version-Code", "332")
        requestBuilder.addHeader("App-Version", "167")

        return chain.proceed(requestBuilder.build())
    }
}
