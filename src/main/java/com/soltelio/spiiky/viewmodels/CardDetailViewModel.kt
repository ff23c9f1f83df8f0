/*
 * Fetches card details and adds a card to the wallet through API, each call in a coroutine on
 * viewModelScope, and publishes the outcome in its own LiveData for observers. Both calls call
 * startLoading before the request and stopLoading in a finally block. An exception thrown by the
 * request is posted as an error response instead of escaping the coroutine.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.soltelio.spiiky.Data.AddUserCardRequest
import com.soltelio.spiiky.Data.CardInfo
import com.soltelio.spiiky.Data.CardInfoRequest
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.BaseResponse

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CardDetailViewModel(app: Application) : BaseWalletItemViewModel(app) {

    val cardInfoResponse = MutableLiveData<BaseDataResponse<CardInfo>>()
    val addCardToWalletResponse = MutableLiveData<BaseResponse>()

    fun getCardInfo(cardInfoRequest: CardInfoRequest) {
        viewModelScope.launch {
            startLoading()
            try {
                val response = API.of(app).postCardInfo(cardInfoRequest)
                // Skips posting when the scope was cancelled while the request ran, for example
                // after the ViewModel is cleared.
                if (isActive) {
                    cardInfoResponse.postValue(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cardInfoResponse.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    fun addCardToWallet(addUserCardRequest: AddUserCardRequest) {
        viewModelScope.launch {
            startLoading()
            try {
                val response = API.of(app).postAddCardToWallet(addUserCardRequest)
                if (isActive) {
                    addCardToWalletResponse.postValue(response)
                    // Hands the received response to the inherited invalidateLocalWalletIfSuccess,
                    // only after it has been posted to observers.
                    invalidateLocalWalletIfSuccess(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                addCardToWalletResponse.postValue(BaseResponse.error())
            } finally {
                stopLoading()
            }
        }
    }
}
