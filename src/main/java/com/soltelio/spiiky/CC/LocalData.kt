/*
 * Stores and reads user flags, referral data and some JSON-encoded objects in the private
 * "user_data" SharedPreferences file. Every property goes through prefs, which resolves the weakly
 * held Context. Once that Context is collected, reads return null and writes are dropped. Writes
 * go through save, which picks a typed put by the value's runtime type and applies it
 * asynchronously. Reads use readBoolean or Gson for the JSON entries.
 */
package com.soltelio.spiiky.CC

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.soltelio.spiiky.api.data.Target
import java.io.Serializable
import java.lang.ref.WeakReference

class LocalData(context: Context) {
    private val weakContext = WeakReference(context)

    private val contextData get() = weakContext.get()
    private val prefs get() = contextData?.getSharedPreferences("user_data", Context.MODE_PRIVATE)

    private fun readBoolean(key: String, default: Boolean = false) = prefs?.getBoolean(key, default)

    private fun <T> save(key: String, value: T) { edit(key, value)?.apply() }

    /**
     * Branches are tried in order, and each call opens its own editor. Null removes the key. A
     * Long, as passed by setRefDate, matches no typed branch but is Serializable, so it is stored
     * as a Gson JSON string. A value that matches nothing gets an editor with no change.
     */
    private fun <T> edit(key: String, value: T) =
        when (value) {
            is String -> prefs?.edit()?.putString(key, value)
            is Int -> prefs?.edit()?.putInt(key, value)
            is Boolean -> prefs?.edit()?.putBoolean(key, value)
            is Float -> prefs?.edit()?.putFloat(key, value)
            is Serializable -> prefs?.edit()?.putString(key, Gson().toJson(value))
            is Nothing? -> prefs?.edit()?.remove(key)
            else -> prefs?.edit()
        }

    fun clear() {
        prefs?.edit()?.clear()?.apply()
    }

    var pushGroups: List<String>?
        get() = Gson().fromJson(prefs?.getString("push_groups", null), List::class.java) as? List<String>
        set(value) = save("push_groups", value)

    var loungeFirstTimeActivateTutorial
        get() = readBoolean("first_time_activate_lounge")
        set(value) = save("first_time_activate_lounge", value)

    var loungeFirstTimeTutorial
        get() = readBoolean("first_time_lounge")
        set(value) = save("first_time_lounge", value)


    var emailCodeFirstTimeLogin
        get() = readBoolean("email_code_login")
        set(value) = save("email_code_login", value)

    fun hideMessage(messageKey: String) {
        save("hide_${messageKey}", true)
    }

    /**
     * A null from readBoolean, as when the Context is gone, also counts as showable. After
     * hideMessage("x") writes hide_x, this returns false for "x".
     */
    fun canShowMessage(messageKey: String) = readBoolean("hide_$messageKey") != true

    var hasGooglePlayServices
        get() = readBoolean("has_google_play_services")
        set(value) = save("has_google_play_services", value)

    var addWalletDeepLinkTarget
        get() = Gson().fromJson(prefs?.getString("add_wallet_target", null), Target::class.java) as? Target
        set(value) = save("add_wallet_target", value)

    /**
     * Each of the three setters opens and applies its own editor.
     */
    fun setReferralInfo(refC: String, refS: String, refDate: Long) {
        setRefC(refC)
        setRefS(refS)
        setRefDate(refDate)
    }

    fun setRefC(value: String?) = save("ref_c", value)
    fun setRefS(value: String?) = save("ref_s", value)
    fun setRefDate(value: Long?) = save("ref_date", value)

    fun setBPointsEnabled(value: Boolean?) = save("b_points_enabled", value)

    fun setShockViewEnabled(value: Boolean?) = save("shock_view_enabled", value)

    var isLocalWalletInvalidated
        get() = readBoolean("is_local_wallet_invalidated") ?: false
        set(value) = save("is_local_wallet_invalidated", value)

    var hasShownDomainVerificationAlert
        get() = readBoolean("has_shown_domain_verification_alert") ?: false
        set(value) = save("has_shown_domain_verification_alert", value)

    companion object {
        fun of(context: Context) = LocalData(context)
    }

}
