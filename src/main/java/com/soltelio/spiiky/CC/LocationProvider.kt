/*
 * Turns the device's position into a Location by trying Fused Location Provider lookups against
 * timeouts and then reverse-geocoding the coordinates. getStartupLocation and getLocation try the
 * lookups in a fixed order and take the first non-null LatLng, which getLocationInfo resolves to
 * an address on the IO dispatcher. Each lookup suspends until its Play services callback or the
 * block passed to runAfterDelay resumes it, and a local isAwaiting flag stops the later of the two
 * from acting. Every fix that is found is also written to App's curLat and curLng.
 */
package com.soltelio.spiiky.CC

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.location.Geocoder
import android.os.Looper
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The isActive checks inside the callbacks read this scope, so they follow the state of job rather
 * than the caller's coroutine.
 */
class LocationProvider(context: Context) : CoroutineScope {

    /**
     * Because the context is held weakly, get() can return null later, and then the App update and
     * geocoding are both skipped.
     */
    private val weakContext = WeakReference(context)

    private val tag = LocationProvider::class.java.simpleName

    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext
        get() = (job + Dispatchers.Main)

    private val fusedLocationProviderClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    private val locationRequest = LocationRequest.create().apply {
        // This allows at most three updates per request, but getAccurateLocationLatLng removes its
        // callback after the first one.
        numUpdates = 3
        priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
    }

    /**
     * Tries the one-shot current fix first and then the last known fix, each waiting up to
     * prevTime. With prevTime 3000 the worst case is about 6000 ms before null, plus the time
     * geocoding takes.
     */
    suspend fun getStartupLocation(prevTime: Long): Location? {
        // Nothing here cancels this token, so a timeout only stops waiting and does not stop the
        // Play services request.
        val cancellationToken = CancellationTokenSource().token
        val latLng = getCurrentLocationLatLng(prevTime, cancellationToken) ?: getLastKnownLocation(prevTime)
        ?: return null
        return getLocationInfo(weakContext, latLng)
    }

    /**
     * With the default 10000, streamed updates get up to 10 s, then the current fix 5 s and the
     * last known fix 5 s, which is about 20 s at most before null.
     */
    suspend fun getLocation(prevTime: Long = 10000): Location? {
        val cancellationToken = CancellationTokenSource().token
        val latLng = getAccurateLocationLatLng(prevTime) ?: getCurrentLocationLatLng(5000L, cancellationToken)
        ?: getLastKnownLocation(5000L) ?: return null
        return getLocationInfo(weakContext, latLng)
    }

    /**
     * Resumes with the cached fix, with null if there is none or the task fails, or with null once
     * prevTime passes without a callback.
     */
    suspend fun getLastKnownLocation(prevTime: Long) = suspendCancellableCoroutine<LatLng?> { continuation ->
        var isAwaiting = true

        try {
            fusedLocationProviderClient.lastLocation.addOnCompleteListener(
                    OnCompleteListener<android.location.Location?> { task: Task<android.location.Location?> ->
                        isAwaiting = false
                        // If the scope job is no longer active, this returns without resuming, so
                        // the coroutine waits for the timeout block.
                        if (!isActive) {
                            Log.d("SPLASH", "getLastKnownLocation - SKIPPED")
                            return@OnCompleteListener
                        }
                        try {
                            val exception = task.exception
                            if (exception != null) {
                                exception.printStackTrace()
                                Log.d("SPLASH", "getLastKnownLocation - EXCEPTION " + exception.message)
                                // A failed task gives null, so callers move on to their next
                                // fallback instead of failing.
                                tryResume(continuation, null)
                                return@OnCompleteListener
                            }

                            val result = task.result
                            Log.d("SPLASH", "getLastKnownLocation - Result " + (result ?: "NULL").toString())
                            if (result == null) {
                                tryResume(continuation, null)
                            } else {
                                val latLng = LatLng(result.latitude, result.longitude)
                                tryResume(continuation, latLng)

                                // The caller is resumed before the App fields are updated, and the
                                // update does not change the returned value.
                                updateAppCurrentLocation(latLng)
                            }
                        } catch (ex: Exception) { ex.printStackTrace(); tryResume(continuation, null) }
                    }
                )
        } catch (ex: Exception) { ex.printStackTrace(); isAwaiting = false }

        // Gives up with null if no result arrived within prevTime
        runAfterDelay(prevTime) {
            // This is false when the callback already ran or the registration threw, so the
            // timeout does nothing.
            if (!isAwaiting)
                return@runAfterDelay

            isAwaiting = false
            if (!isActive)
                return@runAfterDelay

            // tryResume ignores the call if the continuation was already resumed or cancelled.
            tryResume(continuation, null)
        }
    }

    /**
     * Asks once for a fresh fix at balanced power accuracy. It resolves the same way as
     * getLastKnownLocation: the callback result, null on error or an empty result, or null after
     * prevTime.
     */
    suspend fun getCurrentLocationLatLng(prevTime: Long, cancellationToken: CancellationToken) =
        suspendCancellableCoroutine<LatLng?> { continuation ->
            var isAwaiting = true

            try {
                fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, cancellationToken)
                    .addOnCompleteListener(
                        OnCompleteListener<android.location.Location?> { task: Task<android.location.Location?> ->
                            isAwaiting = false
                            if (!isActive) {
                                Log.d("SPLASH", "getCurrentLocationLatLng - SKIPPED not active")
                                return@OnCompleteListener
                            }

                            try {
                                val exception = task.exception
                                if (exception != null) {
                                    exception.printStackTrace()
                                    Log.d("SPLASH", "getCurrentLocationLatLng - EXCEPTION " + exception.message)
                                    tryResume(continuation, null)
                                    return@OnCompleteListener
                                }

                                val result = task.result
                                Log.d("SPLASH", "getCurrentLocationLatLng - Result " + (result ?: "NULL").toString())
                                if (result == null) {
                                    tryResume(continuation, null)
                                } else {
                                    val latLng = LatLng(result.latitude, result.longitude)
                                    tryResume(continuation, latLng)

                                    updateAppCurrentLocation(latLng)
                                }
                            } catch (ex: Exception) { ex.printStackTrace(); tryResume(continuation, null) }
                        }
                    )
            } catch (ex: Exception) { ex.printStackTrace(); isAwaiting = false }

            // Gives up with null if no result arrived within prevTime
            runAfterDelay(prevTime) {
                if (!isAwaiting)
                    return@runAfterDelay

                isAwaiting = false
                if (!isActive)
                    return@runAfterDelay

                tryResume(continuation, null)
            }
        }

    /**
     * Both the task callback and the timeout block can reach this point, so it checks the
     * continuation is still active before resuming and prints any exception instead of throwing
     * it.
     */
    private fun tryResume(continuation: CancellableContinuation<LatLng?>, latLng: LatLng?) {
        try {
            if (continuation.isCancelled || !continuation.isActive)
                return

            continuation.resumeWith(Result.success(latLng))
        } catch (ex: Exception) { ex.printStackTrace() }
    }

    /**
     * Streams updates with locationRequest and takes the first one. It uses plain
     * suspendCoroutine, so it is not cancellable and a second resume throws; every resumeWith is
     * wrapped in try/catch for that reason.
     */
    private suspend fun getAccurateLocationLatLng(prevTime: Long) = suspendCoroutine<LatLng?> { continuation ->
        var isAwaiting = true
        try {
            Log.d("SPLASH", "getLocationLatLng")
            val locationCallback: LocationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    isAwaiting = false
                    if (!isActive) {
                        Log.d("SPLASH", "getLocationLatLng - SKIPPED")
                        return
                    }

                    // Only the newest location in the batch is used.
                    val latLng = locationResult.lastLocation.let { LatLng(it.latitude, it.longitude) }
                    Log.d("SPLASH", "getLocationLatLng - Result " + locationResult.lastLocation)
                    try {
                        continuation.resumeWith(Result.success(latLng))
                    } catch (ex: Exception) { ex.printStackTrace() }
                    // Removing the callback after the first result stops further updates from
                    // reaching a continuation that has already been resumed.
                    fusedLocationProviderClient.removeLocationUpdates(this)

                    updateAppCurrentLocation(latLng)
                }
            }

            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())

            runAfterDelay(prevTime) {
                if (!isAwaiting)
                    return@runAfterDelay

                isAwaiting = false
                if (!isActive)
                    return@runAfterDelay

                try {
                    continuation.resumeWith(Result.success(null))
                } catch (ex: Exception) { ex.printStackTrace() }
                // On timeout the request is removed as well, so a fix that arrives late does not
                // call onLocationResult.
                fusedLocationProviderClient.removeLocationUpdates(locationCallback)
            }
        } catch (ex: Exception) {
            isAwaiting = false
            ex.printStackTrace()
            Log.d("SPLASH", "getLocationLatLng ERROR: &" + ex.localizedMessage)
            // A failure to start the request gives null, so getLocation falls back to the other
            // lookups.
            try {
                // If starting the request throws, this resumes with null, so getLocation falls
                // back to the other lookups.
                continuation.resumeWith(Result.success(null))
            } catch (resumeEx: Exception) { resumeEx.printStackTrace() }
        }
    }

    /**
     * Finds App through the application context: directly if it is an Activity or Application,
     * otherwise through one level of ContextWrapper's baseContext. Any other kind of context
     * leaves the stored coordinates unchanged.
     */
    private fun updateAppCurrentLocation(latLng: LatLng) {
        val mContext = weakContext.get()?.applicationContext

        if (mContext == null) {
            Log.d("ATOBIT", "LocationProvider can't update cur location")
            return
        }

        var app: App
        when (mContext) {
            is Activity -> app = mContext.getApp()
            is Application -> app = mContext.getApp()
            is ContextWrapper -> {
                when (val base = mContext.baseContext) {
                    is Activity -> app = base.getApp()
                    is Application -> app = base.getApp()
                    else -> return
                }
            }
            else -> return
        }

        // Latitude and longitude are always written together, from the same fix.
        app.curLat = latLng.latitude
        app.curLng = latLng.longitude
    }

    /**
     * Geocoder calls block, so the lookup runs on Dispatchers.IO. It asks for one match only; a
     * null or empty list passes null as the address to Location.from.
     */
    private suspend fun getLocationInfo(weakContext: WeakReference<Context>, latLng: LatLng): Location? {
        val context = weakContext.get() ?: return null
        return withContext(Dispatchers.IO) {
            try {
                val geoCoder = Geocoder(context)
                val address = geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                Location.from(latLng, address?.firstOrNull())
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
                null
            }
        }
    }

}
