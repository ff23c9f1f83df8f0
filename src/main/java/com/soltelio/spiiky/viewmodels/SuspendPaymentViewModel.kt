/*
 * Loads the current user's suspended payments and deletes coupons, publishing each API response,
 * or an error response, through LiveData. Both calls run in viewModelScope and wrap the work in
 * startLoading and stopLoading. The finally block ends loading whether the call succeeds or
 * throws. Results go out with postValue.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.CouponDeleteRequest
import com.soltelio.spiiky.api.data.OffersDownloaded
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SuspendPaymentViewModel(app: Application): BaseViewModel(app) {

    val listSuspendPaymentDetail: MutableLiveData<BaseDataResponse<OffersDownloaded>> = MutableLiveData()
    val deleteCouponResult: MutableLiveData<BaseDataResponse<String>> = MutableLiveData()

    fun fetchSuspendPaymentList() {
        viewModelScope.launch {
            startLoading()
            try {
                API.of(app).getSuspendPayment(C_F_Spiiky.getUser(app).user_id).also {
                    // The result is posted only while the coroutine is still active, so a response
                    // that arrives after cancellation is dropped.
                    result -> if(isActive) {
                        listSuspendPaymentDetail.postValue(result)
                    }
                }
            } catch(e: Exception) {
                e.printStackTrace()
                listSuspendPaymentDetail.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    /**
     * Returns the Job so the caller can wait for or cancel the delete; reason may be null and is
     * sent in the request body.
     */
    fun deleteCoupon(couponId: Long, reason: String?): Job = viewModelScope.launch {
        startLoading()
        try {
            API.of(app).deleteCoupon(couponId, CouponDeleteRequest(reason)).also {
                    result -> if(isActive) {
                deleteCouponResult.postValue(result)
            }
            }
        } catch(e: Exception) {
            e.printStackTrace()
            deleteCouponResult.postValue(BaseDataResponse.error())
        } finally {
            stopLoading()
        }
    }
}
