/*
 * Fetches lounge gift cards and sends single or list activation requests, each in a viewModelScope
 * coroutine that publishes to its own LiveData. Every call brackets the request with startLoading
 * and stopLoading, posts the response only while the coroutine is still active, and turns any
 * exception into an error response. The calls share no state here, so they may overlap.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.Data.ConvertCardRequest
import com.soltelio.spiiky.Data.ConvertCardResult
import com.soltelio.spiiky.Data.ConvertListCardRequest
import com.soltelio.spiiky.Data.LoungeActivationResult
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.GiftCard
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LoungeViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Each holds either the server response or an error response built in the catch block;
     * postValue delivers only the latest of rapid posts.
     */
    val loungeCardsResult = MutableLiveData<BaseDataResponse<List<GiftCard>>>()
    val singleActivateResult = MutableLiveData<BaseDataResponse<LoungeActivationResult>>()
    val multipleActivateResult = MutableLiveData<BaseDataResponse<List<ConvertCardResult>>>()

    fun fetchGiftCards() {
        viewModelScope.launch {
            startLoading()
            try {
                val service = API.of(app)
                val result = service.getLounge()
                // Skips posting when the scope was cancelled, such as after the ViewModel is
                // cleared, so a late response is dropped.
                if (isActive) {
                    loungeCardsResult.postValue(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Unlike the two activation calls, this error carries no exception message.
                loungeCardsResult.postValue(BaseDataResponse.error())
            } finally {
                // Runs on success, failure and cancellation alike, so every startLoading is paired
                // with a stopLoading.
                stopLoading()
            }
        }
    }

    fun activateSingleLounge(convertCardRequest: ConvertCardRequest) {
        viewModelScope.launch {
            startLoading()
            try {
                val service = API.of(app)
                val result = service.postActivateLounge(convertCardRequest)
                if (isActive) {
                    singleActivateResult.postValue(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                singleActivateResult.postValue(BaseDataResponse.error(errorMessage = e.localizedMessage))
            } finally {
                stopLoading()
            }
        }
    }

    fun activateMultipleLounge(convertListCardRequest: ConvertListCardRequest) {
        viewModelScope.launch {
            startLoading()
            try {
                val service = API.of(app)
                val result = service.postActivateListLounge(convertListCardRequest)
                if (isActive) {
                    multipleActivateResult.postValue(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                multipleActivateResult.postValue(BaseDataResponse.error(errorMessage = e.localizedMessage))
            } finally {
                stopLoading()
            }
        }
    }
}
