/*
 * Runs the splash-screen startup sequence and reports its outcome through two LiveData fields that
 * the screen observes. init wipes data on first launch, then checks Google Play Services, then
 * Branch deep links, then the launching intent, and stops at the first step that yields an error
 * or a target. getUserLocation is a separate call that posts a device location or a stored
 * fallback. The referral values in the last delivered init result are reused by loginSession when
 * the caller passes none.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.Activities.HomeActivity
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.CC.LocalData
import com.soltelio.spiiky.CC.Location
import com.soltelio.spiiky.CC.LocationProvider
import com.soltelio.spiiky.Tasks_Referral_Urls.Task_sendReferral
import com.soltelio.spiiky.api.data.AddToWalletDeepLinkRequest
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.InitResult
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.api.data.TargetLocation

import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.Defines

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * ViewModel for the splash screen.
 */
class SplashViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Receives one value from each path through init that runs to the end: a Play Services error,
     * a Branch result, an intent target, or an ok response with null content.
     */
    val initResult = MutableLiveData<BaseDataResponse<InitResult>>()
    /**
     * Receives one value per getUserLocation call: a device, last-search or remembered-city
     * location, or an error when none is available.
     */
    val locationResult = MutableLiveData<BaseDataResponse<Location>>()

    /**
     * Initialize all stuff necessary for the app to run.
     */
    fun init(activity: Activity) {
        viewModelScope.launch {
            Log.d("SPLASH", "init")

            // Basic app setup
            initializeApp(activity)
            // Wipes files and preferences only on the very first launch, before any of the checks
            // below run.
            runLegacyLogic(activity)

            // The Branch callback can fire after the activity is destroyed, so the checks hold it
            // weakly instead of keeping it alive.
            val activityRef = WeakReference(activity)

            // 1. Check Google Play Services
            val playResult = checkGooglePlayServices(activityRef)
            // Only a user-resolvable Play Services error reaches this point, after its dialog was
            // shown; unrecoverable codes are returned as ok so startup carries on.
            if (playResult.isError) {
                Log.d("SPLASH", "playResult FAIL")
                initResult.postValue(playResult.cast())
                return@launch // Exit coroutine if services are not available
            }
            Log.d("SPLASH", "playResult OK")

            // 2. Check Branch Deep Link
            val branchResult = checkBranch(activityRef)
            // Se c'e' stato un errore o e' stato aperto un Link, posta il risultato e termina.
            if (branchResult.isError || branchResult.cnt != null) {
                // Every clicked Branch link resumes with non-null content, so any link click skips
                // the intent check; a session without a click comes back with null content and
                // falls through.
                initResult.postValue(branchResult)
                Log.d("SPLASH", if (branchResult.isError) "Branch ERROR" else "Branch Link")
                return@launch
            }
            Log.d("SPLASH", "Branch OK")

            // 3. Check the intent for a target
            val targetFromIntent = getTargetFromIntent(activity)
            // Reached only when Branch reported no clicked link.
            if (targetFromIntent != null) {
                initResult.postValue(BaseDataResponse.ok(InitResult(targetFromIntent)))
                return@launch
            }

            // 4. Default case: No special target
            initResult.postValue(BaseDataResponse.ok(null))
        }
    }

    /**
     * Basic app initialization.
     */
    private fun initializeApp(activity: Activity) {
        // Guarded so that repeated splash launches in the same process do not initialize the app
        // twice.
        if (!C_F_Spiiky.isAppInitialized) {
            C_F_Spiiky.initializeApp(activity.application)
        }
        C_F_Spiiky.getApp(activity.application).initializeSDataAuxiliarJson()
        C_F_Spiiky.setAppOpen(activity.application)
        C_F_Tracking.logAppOpen(activity)
        C_F.deleteTempDir(activity.applicationContext)
    }

    /**
     * Clears the app data on the first launch.
     */
    private fun runLegacyLogic(activity: Activity) {
        // The first-time flag is set only after the wipe, so the next launch skips it.
        if (C_F.isFirstTimeApp(activity.applicationContext)) {
            clearAppData(activity)
            C_F.setFirstTimeApp(activity.applicationContext)
        }
    }

    private fun clearAppData(activity: Activity) {
        // Each directory is deleted only when it exists; a null external files dir, such as
        // unavailable storage, is skipped.
        activity.filesDir?.let { if (it.exists()) C_F.deleteDir(it) }
        activity.getExternalFilesDir(null)?.let { if (it.exists()) C_F.deleteDir(it) }
        // commit writes synchronously, so the preferences are empty before the splash continues.
        C_F.getSharedPreferencesEditor(activity.applicationContext).clear().commit()
    }

    private fun checkGooglePlayServices(activityRef: WeakReference<Activity>): BaseDataResponse<Boolean> {
        // With no activity the check counts as passed rather than blocking startup.
        val activity = activityRef.get() ?: return BaseDataResponse.ok(true) // Activity might be gone

        // Only a SUCCESS result stores this flag, so later launches skip the query once Play
        // Services has been found.
        if (LocalData.of(activity).hasGooglePlayServices == true) {
            return BaseDataResponse.ok(true)
        }

        return try {
            val apiAvailability = GoogleApiAvailability.getInstance()
            val resultCode = apiAvailability.isGooglePlayServicesAvailable(activity)

            when {
                resultCode == ConnectionResult.SUCCESS -> {
                    LocalData.of(activity).hasGooglePlayServices = true
                    BaseDataResponse.ok(true)
                }
                // The dialog is shown and the error code is returned, so init stops and lets the
                // dialog drive recovery.
                apiAvailability.isUserResolvableError(resultCode) -> {
                    apiAvailability.getErrorDialog(activity, resultCode, 12312)?.show()
                    BaseDataResponse.error(resultCode)
                }
                else -> {
                    // Unrecoverable error
                    BaseDataResponse.ok(true) // Ignore the error
                }
            }
        } catch (e: Exception) {
            // Any exception from the availability query becomes an error carrying its message,
            // which also stops init.
            e.printStackTrace()
            Log.d("SPLASH", "Play exception: ${e.localizedMessage}")
            BaseDataResponse.error(errorMessage = e.localizedMessage)
        }
    }

    /**
     * Gestisce i risultati di un Branch Link.
     */
    private suspend fun checkBranch(activityRef: WeakReference<Activity>) : BaseDataResponse<InitResult>{
        // Suspends init until Branch's callback resumes the continuation; each branch of the
        // callback resumes once and then returns, because a second resume throws.
        return suspendCoroutine { cont ->
            val activity = activityRef.get() ?: return@suspendCoroutine // Activity morta

            // The intent's data URI is handed to Branch so a link that opened the app is matched
            // to its session.
            Branch.sessionBuilder(activity).withData(activity.intent?.data).withCallback(object : Branch.BranchReferralInitListener {
                override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
                    // A questo punto l'activity potrebbe essere stata distrutta, controlliamo di nuovo
                    val activity = activityRef.get() ?: return

                    when {
                        // A Branch failure is logged and treated like a launch without a link, so
                        // startup is not blocked.
                        error != null -> {
                            C_F_Tracking.logError("Errore di Branch: " + error.errorCode + ": " + error.message)
                            cont.resume(BaseDataResponse.ok(null))
                            return
                        }
                        // A missing or false clicked-link flag means the session started without a
                        // link click, such as a normal launch.
                        referringParams == null || !referringParams.optBoolean(Defines.Jsonkey.Clicked_Branch_Link.key, false) -> {
                            cont.resume(BaseDataResponse.ok(null))
                            return
                        }
                        else -> {
                            val ref_c = referringParams.optString("ref_c")
                            val ref_s = referringParams.optString("ref_s")
                            // Referral data is saved, stored locally and sent only when both
                            // values are present; the link is still processed either way.
                            if (ref_c.isNotEmpty() && ref_s.isNotEmpty()) {
                                LocalData.of(activity).setReferralInfo(ref_c, ref_s, System.currentTimeMillis())
                                C_F_Spiiky.saveReferral(activity, ref_c, ref_s)
                                Task_sendReferral(activity, ref_c, ref_s).execute()
                            }

                            val card_code = referringParams.optString("card_code")
                            // A card code takes precedence over any URL in the link and produces
                            // an import-card target.
                            if (card_code.isNotEmpty()) {
                                val action = referringParams.optString("action")
                                val isMyGate = referringParams.optBoolean("is_mygate", false)
                                val merchantId = referringParams.optString("merchant_id")
                                val target = Target(target_view = HomeActivity.TARGET_IMPORT_CARD).apply {
                                    cnt = AddToWalletDeepLinkRequest(card_code, isMyGate, action, merchantId)
                                }

                                val result = InitResult(target)
                                // The caller resumes before the target is also stored in
                                // LocalData; a failure while storing is caught so it cannot escape
                                // the callback after the resume.
                                cont.resume(BaseDataResponse.ok(result))

                                try {
                                    LocalData.of(app).addWalletDeepLinkTarget = (target)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                return
                            }

                            // URL lookup order: Android deep link path, then desktop URL, then
                            // canonical URL; the first non-empty one wins.
                            var urlIntent = referringParams.optString(Defines.Jsonkey.AndroidDeepLinkPath.key)
                            if (urlIntent.isNullOrEmpty()) {
                                urlIntent = referringParams.optString("\$desktop_url")
                            }
                            if (urlIntent.isNullOrEmpty()) {
                                urlIntent = referringParams.optString(Defines.Jsonkey.CanonicalUrl.key)
                            }

                            if (urlIntent.isNotEmpty()) {
                                // Offer links become a target with the offer id; otherwise search
                                // pages become a search target; anything else opens the raw URL.
                                val offerId = manageOpenOffer(urlIntent)
                                if (offerId > 0) {
                                    cont.resume(BaseDataResponse.ok(InitResult(Target(target_view = 24, target_id = offerId))))
                                    return
                                }
                                val searchTarget = manageOpenSearchs(urlIntent)
                                cont.resume(BaseDataResponse.ok(InitResult(searchTarget ?: Target(url = urlIntent))))
                                return
                            }

                            // A clicked link with no card code and no URL still returns non-null
                            // content, so init ends here.
                            cont.resume(BaseDataResponse.ok(InitResult()))
                        }
                    }
                }
            }).init()
        }
    }

    /**
     * Returns a search target when the link path points to the offers or shopping-card pages.
     */
    internal fun manageOpenSearchs(link: String): Target? {
        var path = link.substring(link.indexOf("/", 9) + 1)
        // Strips the query string; a "?" at index 0 is left in place.
        if (path.lastIndexOf("?") > 0) {
            path = path.substring(0, path.lastIndexOf("?"))
        }
        // Matches paths that start with "offerte" or "shopping-card", such as "offerte/pizza",
        // which becomes a search target for that path.
        val matcher = Pattern.compile("^(offerte|shopping-card).*").matcher(path)
        if (matcher.matches()) {
            return Target.searchOffers(path)
        }
        return null
    }

    /**
     * Returns the offer id contained in the link path, or 0 when the link is not an offer.
     */
    internal fun manageOpenOffer(link: String): Long {
        var path = link.substring(link.indexOf("/", 9) + 1)
        if (path.lastIndexOf("?") > 0) {
            path = path.substring(0, path.lastIndexOf("?"))
        }
        // Needs "offerta" or "deal", a numeric id and a slug. "offerta/123/pizza-roma" yields 123,
        // while "offerta/abc/x" does not match and yields 0.
        val matcher = Pattern.compile("^(offerta|deal)/([0-9]+)/([+_0-9a-z-+]+).*").matcher(path)
        var offerId = 0L
        if (matcher.matches()) {
            // Group 2 holds only digits, but a value beyond the Long range would make toLong
            // throw.
            offerId = matcher.group(2).toLong()
        }
        return offerId
    }

    private fun getTargetFromIntent(activity: Activity): Target? {
        val intent = activity.intent

        // Case 1: URI intent
        if (intent.action == Intent.ACTION_VIEW) {
            // A VIEW intent takes precedence over any extras; its data may be null, which gives a
            // target with a null url.
            return Target(url = intent.data?.toString())
        }

        val extra = intent.getSerializableExtra("target")

        // A Serializable target extra wins over the individual string extras, which are read only
        // when a target_view string is present.
        return when {
            // Case 2: "target" as a Serializable object (using type checking)
            extra is Target -> extra

            // Case 3: Try rebuilding the target from individual extras
            intent.getStringExtra("target_view") != null -> rebuildTargetFromExtras(intent)

            else -> null
        }
    }

    private fun rebuildTargetFromExtras(intent: Intent): Target {
        // Missing or non-numeric values fall back to 0, so "abc" gives a target_view of 0.
        val targetView = intent.getStringExtra("target_view")?.toIntOrNull() ?: 0
        val targetId = intent.getStringExtra("target_id")?.toLongOrNull() ?: 0L
        val lat = intent.getStringExtra("lat")?.toDoubleOrNull()
        val lng = intent.getStringExtra("lng")?.toDoubleOrNull()
        // A location is built only when lat parses; lng may still be null, so lat "45.1" with no
        // lng gives a location with a null longitude.
        val location = if (lat != null) TargetLocation(intent.getStringExtra("lat"), lat, lng, null) else null

        return Target(
            target_view = targetView,
            target_id = targetId,
            location = location,
            keywords = intent.getStringExtra("keywords"),
            section_id = intent.getStringExtra("section_id")?.toLongOrNull(),
            section_name = intent.getStringExtra("section_name"),
            order = intent.getStringExtra("order")?.toIntOrNull(),
            order_name = intent.getStringExtra("order_name"),
            url = intent.getStringExtra("url"),
            target_id_str = intent.getStringExtra("target_id_str"),
            target_name = intent.getStringExtra("target_name")
        )
    }

    /**
     * Fetches user's GPS location or a remembered one as a fallback.
     */
    fun getUserLocation(activity: Activity, hasPermissions: Boolean) {
        // Each step returns once it posts, so exactly one value reaches locationResult per call.
        viewModelScope.launch { // Launch a coroutine for async operations
            Log.d("SPLASH", "Get location")

            // Without permissions the device is not queried; a null location or an exception also
            // falls through to the stored fallbacks.
            if (hasPermissions) {
                try {
                    val currentLocation = LocationProvider(activity).getStartupLocation(10000)
                    if (currentLocation != null) {
                        locationResult.postValue(BaseDataResponse.ok(currentLocation))
                        Log.d("SPLASH", "Location device: $currentLocation")
                        return@launch // Location found, exit
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("SPLASH", "Location device: ${e.localizedMessage}")
                }
            }

            // Fallback 1: Last used search location
            C_F_Spiiky.getSearchLocation(app)?.let {
                // The last search location takes priority over the remembered city.
                locationResult.postValue(BaseDataResponse.ok(it))
                Log.d("SPLASH", "Last search location: $it")
                return@launch // Location found, exit
            }

            // Fallback 2: Remembered city location
            val latLngToRemember = app.getLatLngToRemember()
            val cityToRemember = app.getCityToRemember()
            if (latLngToRemember != null) {
                val rememberedLocation = Location(
                    latLngToRemember,
                    cityToRemember,
                    app.nationToRemember,
                    null,
                    null
                )

                // Only this fallback also sets the app's current location; the other sources are
                // just posted.
                app.setCurrentLocation(rememberedLocation)

                locationResult.postValue(BaseDataResponse.ok(rememberedLocation))
                Log.d("SPLASH", "Location city remember: $rememberedLocation")
                return@launch // Location found, exit
            }

            // Fallback 3: No location available
            Log.d("SPLASH", "NO Location")

            // An error with no message tells the observer that no location source produced a
            // value.
            locationResult.postValue(BaseDataResponse.error())
        }
    }

    override fun loginSession(latLng: LatLng?, refC: String?, refS: String?) {
        Log.d("SPLASH", "Start Login session")
        // Explicit arguments win; null ones fall back to the referral fields of the last init
        // result. initResult.value holds only a value the main thread has already delivered, so a
        // result posted but not yet dispatched is not seen here.
        super.loginSession(latLng, refC  ?: getRefCFromInitResult(), refS ?: getRefSFromInitResult())
    }

    private fun getRefCFromInitResult(): String? {
        return initResult.value?.cnt?.referralCampaign
    }

    private fun getRefSFromInitResult(): String? {
        return initResult.value?.cnt?.referralSender
    }
}
