/*
 * Requests a transaction PIN for an amount and merchant in a coroutine tied to this view model,
 * then publishes the server result or a generic error to LiveData, with loading shown around the
 * call.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.soltelio.spiiky.Data.GenerateTransactionPinRequest
import com.soltelio.spiiky.Data.GenerateTransactionPinResult
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GiftCardSmartPaymentViewModel(app: Application): BaseViewModel(app) {

    /**
     * Only this class writes it, and observers read each outcome here.
     */
    var upsertPinValue: MutableLiveData<BaseDataResponse<GenerateTransactionPinResult>> = MutableLiveData()
        private set

    fun postGenerateTransactionPin(requiredAmount: Double, merchantId: String) {
        viewModelScope.launch {
            startLoading()
            try {
                val result = API.of(app).postGenerateTransactionPin(GenerateTransactionPinRequest(requiredAmount, merchantId))
                // Skips publishing if the coroutine was cancelled while the request was running.
                if (isActive) {
                    upsertPinValue.postValue(result)
                }
            } catch (t: Exception) {
                t.printStackTrace()
                upsertPinValue.postValue(BaseDataResponse.error())
            } finally {
                // Runs after success, failure or cancellation, so loading is always cleared.
                stopLoading()
            }
        }
    }

}
