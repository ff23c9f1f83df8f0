/*
 * Loads a retailer's details and a batch of company reviews through the API client, each in its
 * own coroutine on the view model scope. Results are exposed as read-only LiveData backed by
 * private mutable holders. Both fetches share the base class's startLoading and stopLoading calls.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.RetailerInfo
import com.soltelio.spiiky.api.data.RetailerReviews
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RetailerViewModel(app: Application) : BaseViewModel(app) {

    private val _retailerResult = MutableLiveData<BaseDataResponse<RetailerInfo>>()
    val retailerResult: LiveData<BaseDataResponse<RetailerInfo>> = _retailerResult

    private val _reviewsResult = MutableLiveData<BaseDataResponse<RetailerReviews>>()
    val reviewsResult: LiveData<BaseDataResponse<RetailerReviews>> = _reviewsResult

    /**
     * Each call launches a separate coroutine, so results of overlapping calls are posted in the
     * order the requests complete.
     */
    fun fetchRetailer(merchantId: String, retailerId: Long) {
        viewModelScope.launch {
            startLoading()
            try {
                val result = API.of(app).getRetailerDetail(merchantId, retailerId)

                // The result is posted only while the coroutine has not been cancelled.
                if (coroutineContext.isActive) {
                    _retailerResult.postValue(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed request posts a typed error response, so observers still receive a
                // value for this fetch.
                val errorResult = BaseDataResponse.error<RetailerInfo>()
                _retailerResult.postValue(errorResult)
            } finally {
                // The finally block runs after success, failure or cancellation, so each
                // startLoading call here is matched by a stopLoading call.
                stopLoading()
            }
        }
    }

    /**
     * userId, offset and count are passed unchanged to the reviews request. Results and errors
     * land on reviewsResult in the same way that fetchRetailer delivers them to retailerResult.
     */
    fun fetchReviews(userId: Long, offset: Int, count: Int) {
        viewModelScope.launch {
            startLoading()
            try {
                val result = API.of(app).getCompanyReviews(userId, offset, count)

                if (coroutineContext.isActive) {
                    _reviewsResult.postValue(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = BaseDataResponse.error<RetailerReviews>()
                _reviewsResult.postValue(errorResult)
            } finally {
                stopLoading()
            }
        }
    }
}
