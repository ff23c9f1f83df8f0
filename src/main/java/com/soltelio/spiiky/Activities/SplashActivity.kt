/*
 * Runs the startup chain, from an init call through location and a login session, and then opens
 * either the tutorial or the home screen. Each step runs from the LiveData observer of the step
 * before it. The init result stores the launch target. The location step asks for coarse location
 * permission. A failed lookup falls back to a city dialog. The login session step is skipped when
 * the device is offline. All successful paths end in openTutorialOrHome, which forwards
 * targetAfterLaunch and finishes this activity.
 */
package com.soltelio.spiiky.Activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.Activities_Login_Register.Act_tutorial
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.DialogInsertCity
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.InitResult
import com.soltelio.spiiky.api.data.Target
import com.soltelio.spiiky.databinding.ActivitySplashBinding
import com.soltelio.spiiky.viewmodels.SplashViewModel

class SplashActivity : BaseBindingActivity<ActivitySplashBinding>() {

    companion object {
        /**
         * Puts the target into the intent under the "target" key.
         */
        fun intent(context: Context, target: Target): Intent {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra("target", target)
            return intent
        }
    }

    /**
     * Filled from the init response and handed on to the tutorial or home screen. When it is null,
     * openHome passes fromDeepLink = false.
     */
    private var targetAfterLaunch: Target? = null
    private lateinit var splashViewModel: SplashViewModel

    override fun inflateBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)

        splashViewModel =
            ViewModelProvider(this, factory)
                .get(SplashViewModel::class.java)

        // Observers are registered before init starts the chain, so every result that init and the
        // later steps post reaches these handlers.
        attachObservers()
        splashViewModel.init(this)

    }

    private fun attachObservers() {

        // When handleError returns true, the chain stops here and no location is requested.
        splashViewModel.initResult.observe(this) { result ->

            if (handleError(this,result)) return@observe

            handleInitResult(result)

        }

        splashViewModel.locationResult.observe(this) { result ->

            Log.d("SPLASH","LocationResult: $result")

            // A failed location lookup does not end the flow. The user picks a city in a dialog,
            // and the login session then uses that position.
            if (result.isError) {
                showLocationDialog()
            } else {
                loginSession(result.cnt?.latLng )
            }

        }

        splashViewModel.loginSessionResult.observe(this){ result ->

            Log.d("SPLASH","Login session result: $result")

            // When handleLoginSessionErrors returns true, the handler returns and this observer
            // does not navigate.
            if (handleLoginSessionErrors(result)) return@observe

            openTutorialOrHome()
        }
    }

    private fun handleInitResult(result: BaseDataResponse<InitResult>) {

        targetAfterLaunch = result.cnt?.target

        Log.d("SPLASH", "fetch UserProfile")
        val permissions = getLocationPermissions()

        // Both branches lead to resolveLocationAndContinue, so the permission check does not change
        // the flow here; the runtime request happens in resolveUserLocation.
        if (permissions.any {
                ContextCompat.checkSelfPermission(this, it) ==
                        PackageManager.PERMISSION_GRANTED
            }) {
            resolveLocationAndContinue()
        } else {
            resolveLocationAndContinue()
        }
    }

    private fun resolveLocationAndContinue() {
        resolveUserLocation()
    }

    private fun getLocationPermissions(): MutableList<String> {
       return mutableListOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }

    /**
     * Finishing a blocking action leaves the splash by the same tutorial-or-home route as a
     * successful login.
     */
    override fun onBlockingActionResult() {
        openTutorialOrHome()
    }

    private fun resolveUserLocation() {
        // runWithPermissions picks one of the two lambdas. Both request a location and differ only
        // in hasPermissions, so a denied permission still produces a locationResult.
        runWithPermissions(
            getLocationPermissions(),
            action = {
                splashViewModel.getUserLocation(
                    this,
                    hasPermissions = true
                )
            },
            pendingFailAction = {
                splashViewModel.getUserLocation(
                    this,
                    hasPermissions = false
                )
            }
        )
    }

    private fun showLocationDialog() {
        DialogInsertCity().apply {
            // The chosen coordinates and description are written to the app object before the
            // login session starts. Only latLng is passed on, so city and cityFromDialog stay
            // null.
            addListener { latLng, description ->
                C_F_Spiiky.getApp(this@SplashActivity).apply { curLat = latLng.latitude; curLng = latLng.longitude; curCity = description }
                loginSession(latLng=latLng)
            }
            show(supportFragmentManager)
        }
    }

    /**
     * When offline, no session is requested and loginSessionResult never fires for this call, so
     * navigation happens at once.
     */
    fun loginSession (latLng: LatLng?, city: String? = null, cityFromDialog:String? = null) {
        if (C_F.isOffline(this)) {
            openTutorialOrHome()
            return
        }

        splashViewModel.loginSession(latLng,city,cityFromDialog)
    }

    private fun openTutorialOrHome() {
        // Both branches forward targetAfterLaunch and finish the splash, so Back does not return
        // to it.
        if (C_F_Spiiky.hasSeenTutorial(this)) {
            openHome()
        } else {
            Act_tutorial.startTutorialActivity(this, targetAfterLaunch)
            finish()
        }
    }

    private fun openHome() {

        // For example, a non-null target gives fromDeepLink = true, and a null target gives false.
        startHomeActivity(this, targetAfterLaunch, fromDeepLink = targetAfterLaunch != null)

        finish()
    }

}
