/*
 * Builds a Base64-encoded MD5 token from an email, a seed and the device's Android ID. The public
 * overload reads the ID from the context and passes it to the internal one, which normalizes the
 * email before hashing.
 */
package com.soltelio.spiiky.Utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.soltelio.spiiky.CC.APIManager.AMCONF
import java.util.Base64
import java.util.Locale

object TokenUtils {
    public fun createSecureToken(context : Context, email : String, secureTokenSeed : String) : String {

        val deviceId = Settings.Secure.getString(
            context.getContentResolver(),
            Settings.Secure.ANDROID_ID
        )

        return createSecureToken(email, secureTokenSeed, deviceId)
    }

    internal fun createSecureToken(
        email: String,
        secureTokenSeed: String,
        deviceId: String
    ): String {

        val osString = AMCONF.OS
        // Trimming and lowercasing with the root locale makes emails that differ only in case or
        // surrounding spaces give the same token.
        val normalizedEmail = email.trim().lowercase(Locale.ROOT)
        // MD5 of the reversed "os|seed|email|deviceId" string
        val letters = arrayOf(osString, secureTokenSeed, normalizedEmail, deviceId)
        val token = TextUtils.join("|", letters).reversed()
        val tokenHashed = token.md5()

        // Both branches produce standard Base64 with padding and no line breaks, so the token text
        // is the same on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Base64.getEncoder().encodeToString(tokenHashed)
        } else {
            return android.util.Base64.encodeToString(tokenHashed, android.util.Base64.NO_WRAP)
        }
    }
}
