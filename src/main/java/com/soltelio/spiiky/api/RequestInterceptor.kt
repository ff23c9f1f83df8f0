/*
 * Adds authorization, session, device, platform, app version and language headers to every
 * outgoing OkHttp request. The values are read through a context that is held weakly. If that
 * context has been collected, the request is sent on unchanged.
 */
package com.soltelio.spiiky.api

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.soltelio.spiiky.CC.APIManager.AMCONF
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor - adds auth, session, device and app headers to every request
 */
internal class RequestInterceptor(private val appContext: WeakReference<Context>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val context = appContext.get()
        // None of the header sources can be read without a context, so the original request is
        // forwarded as it is.
        if (context == null) {
            return chain.proceed(chain.request())
        }

        val builder = chain.request()
            .newBuilder()

        // token based auth
        val token = C_F.getAccessTokenCompat(context)
        // The Authorization header is only added when a token exists, so requests without a token
        // carry no auth header at all.
        token?.let { builder.addHeader("Authorization", "Bearer $it") }

        // session id - a random one is sent when no session is available
        val session = (context.applicationContext as? Application)?.let {
            C_F_Spiiky.getApp(it).getSessionId()
        }
        // A new random UUID is made on each call when the session is null or empty, so sessionless
        // requests never share an id.
        builder.addHeader(
            "X-Spiiky-Session-Id",
            if (session.isNullOrEmpty()) UUID.randomUUID().toString() else session
        )

        // device id
        val deviceId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        builder.addHeader("X-Spiiky-Device-id", deviceId)

        // source
        val source = AMCONF.OS
        builder.addHeader("X-Spiiky-Source", source)

        // app version
        builder.addHeader("X-Spiiky-AppVersion", "167")

        // current language code
        val languageCode = if (C_F.getCurrentLocale(context) == Locale.ITALY) "1" else "2"
        // The value is "1" only when the locale equals Locale.ITALY, which includes the country.
        // Plain Italian without a country, like every other locale, sends "2".
        builder.addHeader("X-Spiiky-Language", languageCode)

        // Headers are appended with addHeader, so any same-named header already on the request
        // stays alongside the new one.
        return chain.proceed(builder.build())
    }
}
