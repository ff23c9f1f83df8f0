/*
 * Sends a gift card status change to the API inside viewModelScope and publishes the response
 * through changeStatusResult. Loading is started before the call and stopped after it.
 */
package com.soltelio.spiiky.Fragments

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.Data.ChangeCardStatusV2Request
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseResponse
import com.soltelio.spiiky.viewmodels.BaseWalletItemViewModel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GiftCardWalletViewModel(app: Application): BaseWalletItemViewModel(app) {
    val changeStatusResult = MutableLiveData<BaseResponse>()

    fun changeCardStatus(giftCardId: String, changeCardStatusRequest: ChangeCardStatusV2Request) {
        viewModelScope.launch {
            startLoading()
            try {
                val changeResult = API.of(app).changeGiftCardStatus(giftCardId, changeCardStatusRequest)
                // The result is posted only if the coroutine is still active. A successful
                // response also invalidates the locally held wallet.
                if (isActive) {
                    changeStatusResult.postValue(changeResult)
                    invalidateLocalWalletIfSuccess(changeResult)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                changeStatusResult.postValue(BaseResponse.error())
            } finally {
                // Runs on success, on error and on cancellation, so loading never stays started.
                stopLoading()
            }
        }
    }
}
