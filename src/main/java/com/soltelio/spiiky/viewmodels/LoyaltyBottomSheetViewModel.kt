/*
 * Sends a status change that marks one loyalty card as deleted, publishes the server response,
 * then hands that response to invalidateLocalWalletIfSuccess from BaseWalletViewModel.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.Data.CardStatus
import com.soltelio.spiiky.Data.ChangeCardStatusV2Request
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseResponse
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LoyaltyBottomSheetViewModel(app: Application) : BaseWalletViewModel(app) {

    val changeStatusResponse = MutableLiveData<BaseResponse>()

    fun deleteLoyalty(loyaltyId: String) {
        // The status travels as the enum ordinal, so reordering the CardStatus constants changes
        // the value sent.
        val changeCardStatusRequest = ChangeCardStatusV2Request(CardStatus.Deleted.ordinal)

        viewModelScope.launch {
            startLoading()
            try {
                val service = API.of(app)
                val result = service.changeLoyaltyStatus(loyaltyId, changeCardStatusRequest)
                if (isActive) {
                    changeStatusResponse.postValue(result)
                    // Runs only after the response is posted; the error path below never calls it.
                    invalidateLocalWalletIfSuccess(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                changeStatusResponse.postValue(BaseResponse.error())
            } finally {
                stopLoading()
            }
        }
    }
}
