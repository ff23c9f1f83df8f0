/*
 * Drives a map screen. fetchLocation posts the device position paired with a move-camera flag, and
 * fetchOffers loads places for the visible map bounds. Each fetchOffers call cancels the previous
 * offers request and keeps its own Job in _jobOffers, so only the latest bounds can publish a
 * result. The position given to setupStartLocation is posted as the fallback when locating fails.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.CC.LocationProvider
import com.soltelio.spiiky.Data.SearchResponseMapped
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.MapRequest

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MapViewModel(app: Application) : BaseViewModel(app) {

    private var _jobOffers : Job? = null

    private var _startLatLng : LatLng? = null

    fun setupStartLocation(lng : LatLng?){
        _startLatLng = lng
    }

    private val _liveLocation  : MutableLiveData<Pair<LatLng?, Boolean>> = MutableLiveData()
    val locationResult : LiveData<Pair<LatLng?, Boolean>> = _liveLocation

    fun fetchLocation(moveCamera : Boolean) = viewModelScope.launch {

        val r = try {
             val latLng = LocationProvider(app).getLocation(
                 10000L
             )

            // A null location from the provider is still posted with the caller's moveCamera flag,
            // because only an exception leads to the fallback.
            Pair(latLng?.latLng, moveCamera)
        } catch (e: Exception) {
            // On failure fall back to the start position without moving the camera
            _liveLocation.postValue(Pair(_startLatLng, false))
            e.printStackTrace()
            Log.d("SPKLOG", e.localizedMessage ?: e.message ?: "Errore posizione mappa")
            null
        }

        // r is null only after the catch branch, which has already posted the fallback, so this
        // check stops a second post.
        if (r != null)
            _liveLocation.postValue(r)
    }



    private val _offersResult : MutableLiveData<BaseDataResponse<SearchResponseMapped>> = MutableLiveData()
    val offersResult : LiveData<BaseDataResponse<SearchResponseMapped>> = _offersResult
    fun fetchOffers(bounds: LatLngBounds, sectId:  Long?) : Job {
        _jobOffers?.cancel()

        return viewModelScope.launch {
            startLoading()
            try {
                val reqMap = MapRequest.from(bounds, sectId).getRequestQueryMap()
                API.of(app).getHomeLocalsMap(reqMap).also {
                    if (isActive) {
                        it.cnt?.tracking?.let {
                            C_F_Tracking.log(app, it)
                        }
                        _offersResult.postValue(it)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // A request that was cancelled, for example because a newer fetchOffers call
                // replaced it, lands here with isActive false and posts no error.
                if (isActive)
                    _offersResult.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }.also { _jobOffers = it }

    }
}
