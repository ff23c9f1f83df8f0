/*
 * Runs two startup requests on viewModelScope and reports their outcomes through LiveData.
 * loginSession sends location, IP address and device fingerprint, then copies the returned
 * settings into LocalData and the App object and re-registers push. getUserProfile fetches the
 * stored user's profile and caches the user or company it holds. loginSession posts a result on
 * every path, including offline and failure; isLoading is toggled only around the profile request.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import android.os.Build
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng
import com.soltelio.spiiky.CC.APIManager.AMCONF
import com.soltelio.spiiky.CC.App
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.CC.LocalData
import com.soltelio.spiiky.CC.formatCoordinate
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.LoginSessionRequest
import com.soltelio.spiiky.api.data.LoginSessionResponse
import com.soltelio.spiiky.api.data.UserOrCompany

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

open class BaseViewModel(app: Application) : AndroidViewModel(app) {

	/**
	 * Written with postValue, so it can be set from any thread.
	 */
	val isLoading = MutableLiveData<Boolean>()

	val loginSessionResult: MutableLiveData<BaseDataResponse<LoginSessionResponse>> = MutableLiveData()

	val userProfileResult: MutableLiveData<BaseDataResponse<UserOrCompany>> = MutableLiveData()

	protected val app: App
		get() = getApplication<App>()

	protected fun startLoading() {
		isLoading.postValue(true)
	}

	protected fun stopLoading() {
		isLoading.postValue(false)
	}

	open fun loginSession(latLng: LatLng?, refC: String? = null, refS: String? = null) {
		viewModelScope.launch {
			if (C_F.isOffline(app)) {
				// Offline is reported as success with no content, so observers proceed without
				// session data.
				loginSessionResult.postValue(BaseDataResponse.ok(null))
				Log.d("SPLASH", "LoginSession offline")
				return@launch
			}

			val coordinates = latLng?.formatCoordinate()
			// A missing location sends empty strings for both coordinates.
			val latitude = coordinates?.first ?: ""
			val longitude = coordinates?.second ?: ""

			val ipAddress = C_F.getIPAddress(true)
			val body = LoginSessionRequest(refC, refS, ipAddress, Build.FINGERPRINT)

			try {
				val response = API.of(app).loginSession(
					167,
					latitude,
					longitude,
					body
				)
				// Unsubscribing runs before isOk is checked, so even a failed response drops the
				// old groups; registerForPush below runs only if nothing throws.
				C_F_Spiiky.getPusher(app).unsubscribeToGroups()
				if (response.isOk) {
					app.setPushGroups(response.cnt?.push_groups)
					val apiEndpoint = response.cnt?.settings?.api_endpoint_override
					if (!apiEndpoint.isNullOrEmpty()) {
						AMCONF.updateBaseUrl(apiEndpoint)
					}
				}
				val localData = LocalData.of(app)
				val sessionId = response.cnt?.session_id
				// These settings are written even when the response is not ok. Absent values fall
				// back to b points on, shock view off and a cashback revenue of 0.
				val bPointsEnabled = response.cnt?.settings?.b_points_enabled ?: true
				localData.setBPointsEnabled(bPointsEnabled)
				val shockViewEnabled = response.cnt?.settings?.shock?.view_enabled ?: false
				localData.setShockViewEnabled(shockViewEnabled)

				val cashbackSpecialPointsRevenue =
					response.cnt?.settings?.cashback_special_points_revenue ?: 0
				C_F_Spiiky.getApp(app).cashbackSpecialPointsRevenue = cashbackSpecialPointsRevenue
				C_F_Spiiky.getApp(app).setCanViewShockOffers(shockViewEnabled)
				C_F_Spiiky.getApp(app).bPointsEnabled = bPointsEnabled
				C_F_Spiiky.getApp(app).sessionId = sessionId

				C_F_Spiiky.getApp(app).searchTypeOverride =
					response.cnt?.settings?.search_type_override

				C_F_Spiiky.getApp(app).greenPassSettings = response.cnt?.settings?.green_pass

				C_F_Spiiky.getPusher(app).registerForPush()

				Log.d("SPLASH", "LoginSession OK")
				loginSessionResult.postValue(response)
			} catch (ex: Exception) {
				ex.printStackTrace()

				Log.d("SPLASH", "LoginSession ERROR: ${ex.localizedMessage}")

				loginSessionResult.postValue(
					BaseDataResponse.error(
						-2, "Si è verificato un errore: " + ex.localizedMessage
					)
				)
			}
		}
	}

	fun getUserProfile(): Job? {
		val userId = C_F.getUserId(app)
		// An id of zero or below means no stored user. In that case it posts ok(null) and returns
		// null instead of a Job.
		if (userId <= 0) {
			userProfileResult.postValue(BaseDataResponse.ok(null))
			Log.d("SPLASH", "UserProfile NO")
			return null
		}
		Log.d("SPLASH", "fetch UserProfile")

		// Caching failures are swallowed, so the response is still posted afterwards.
		val onSuccess: (BaseDataResponse<UserOrCompany>) -> Unit = {
			try {
				val user = it.cnt?.getUser()
				val company = it.cnt?.getCompany()
				if (user != null) {
					C_F_Spiiky.setUser(app, user)
					C_F.saveFile(app, "user", user)
				}
				if (company != null) {
					C_F_Spiiky.setCompany(app, company)
					C_F.saveFile(app, "company", company)
				}
			} catch (ex: Exception) {
				ex.printStackTrace()
			}
		}

		return viewModelScope.launch {
			startLoading()
			try {
				val response = API.of(app).getProfile(userId)
				// If the returned Job was cancelled during the request, caching and posting are
				// skipped.
				if (isActive) {
					onSuccess(response)
					userProfileResult.postValue(response)
				}
			} catch (ex: Exception) {
				ex.printStackTrace()
				userProfileResult.postValue(BaseDataResponse.error())
			} finally {
				// Clears loading after success, error or cancellation alike.
				stopLoading()
			}
		}
	}

}
