/*
 * Sends a request to add a loyalty card and publishes the server reply through addLoyaltyResponse,
 * reporting a thrown exception as BaseResponse.error() instead. Loading starts before the call and
 * stops in finally, so it ends whether the request succeeds, fails or is cancelled.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.soltelio.spiiky.Data.AddLoyaltyCardRequest
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseResponse

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LoyaltyDetailViewModel(app: Application) : BaseWalletViewModel(app) {

    val addLoyaltyResponse : MutableLiveData<BaseResponse> = MutableLiveData()

    fun addLoyaltyToWallet(addLoyaltyCardRequest : AddLoyaltyCardRequest) {

        viewModelScope.launch {
            startLoading()
            try {
                API.of(app).postAddLoyalty(addLoyaltyCardRequest).also {
                    // Publishes only if the coroutine was not cancelled while the request was
                    // running.
                    if (isActive) {
                        addLoyaltyResponse.postValue(it)
                        invalidateLocalWalletIfSuccess(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                addLoyaltyResponse.postValue(BaseResponse.error())
            } finally {
                stopLoading()
            }
        }
    }
}
