/*
 * Loads one wallet item for a merchant and publishes the result through walletItemResult,
 * preferring the copy in the locally stored wallet and falling back to the remote API.
 * fetchWalletItem tries fetchLocalWalletItem first unless forceFetch is set. On a miss, it
 * launches a coroutine in viewModelScope that calls the API and posts either its response or an
 * error response.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.WalletItem

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class BaseWalletItemViewModel(app: Application) : BaseWalletViewModel(app) {

    private val _walletItemResult = MutableLiveData<BaseDataResponse<WalletItem>>()
    val walletItemResult: LiveData<BaseDataResponse<WalletItem>>
        get() = _walletItemResult

    /**
     * With forceFetch true, the local wallet file is never consulted and the API is always called.
     */
    fun fetchWalletItem(merchantId: String?, merchantName: String?, forceFetch: Boolean) {
        if (!forceFetch) {
            if (fetchLocalWalletItem(merchantId, merchantName)) {
                // We found our wallet item
                return
            }
        }
        val result = _walletItemResult
        viewModelScope.launch {
            startLoading()
            try {
                val api = API.of(app)
                val response = api.getWalletItem(merchantId, merchantName)
                // The result is posted only while the coroutine is still active, so a response
                // that arrives after the scope is cancelled is dropped.
                if (isActive) {
                    result.postValue(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception is turned into an error response, so observers still receive a
                // result.
                result.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    private fun fetchLocalWalletItem(merchantId: String?, merchantName: String?): Boolean {
        startLoading()
        // merchantId wins: merchantName is used only when the id is null or empty, and if both are
        // empty the lookup counts as a miss.
        val walletItem = if (!merchantId.isNullOrEmpty()) {
            findWalletItemByMerchant(merchantId)
        } else if (!merchantName.isNullOrEmpty()) {
            findWalletItemByMerchantName(merchantName)
        } else {
            null
        }
        return if (walletItem == null) {
            false
        } else {
            stopLoading()
            _walletItemResult.postValue(BaseDataResponse.ok(walletItem))
            true
        }
    }

}
