/*
 * Runs the home screen's network calls as coroutines in viewModelScope and publishes each outcome
 * through its own LiveData with postValue, so failures reach observers as error responses rather
 * than exceptions. Daily news and counts are fetched only when a gate check passes, while the
 * wallet import always runs.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.AddToWalletDeepLinkRequest
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.BaseResponse
import com.soltelio.spiiky.api.data.Counts
import com.soltelio.spiiky.api.data.SpiikyDailyNews
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class HomeViewModel(app: Application) : BaseViewModel(app) {
    val dailyNewsResult = MutableLiveData<BaseDataResponse<SpiikyDailyNews>>()
    val countsResult = MutableLiveData<BaseDataResponse<Counts>>()
    /**
     * Pairs each response with the request that produced it, so observers can tell which card a
     * result belongs to.
     */
    val importCardToWalletResult = MutableLiveData<Pair<AddToWalletDeepLinkRequest, BaseResponse>>()

    fun fetchDailyNewsIfNeeded() {
        if (!C_F_Spiiky.shouldShowDailyNews(app)) {
            return
        }
        fetchDailyNews()
    }

    private fun fetchDailyNews() = viewModelScope.launch {
        startLoading()

        try {
            val res = API.of(app).getDailyNewsCoroutine()
            // A result that arrives after the scope is cancelled is dropped instead of posted.
            if (isActive) {
                dailyNewsResult.postValue(res)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dailyNewsResult.postValue(BaseDataResponse.error())
        } finally {
            stopLoading()
        }
    }

    /**
     * Set before launching, so a second call made while a request is pending returns null instead
     * of starting an overlapping fetch.
     */
    private var isFetchingCounts = false
    /**
     * Returns null when the user is not logged in or a fetch is already running; otherwise returns
     * the launched Job.
     */
    fun fetchCounts(): Job? {
        if (!C_F.hasLoggedIn(app) || isFetchingCounts) {
            return null
        }
        isFetchingCounts = true

        return viewModelScope.launch {
            startLoading()
            try {
                val res = API.of(app).getNotificationsCount()
                if (isActive) {
                    isFetchingCounts = false
                    countsResult.postValue(res)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                countsResult.postValue(BaseDataResponse.error())
            } finally {
                // Cleared here as well, so an exception or cancellation does not leave later calls
                // blocked.
                isFetchingCounts = false
                stopLoading()
            }
        }
    }

    fun importCardToWallet(request: AddToWalletDeepLinkRequest) {
        viewModelScope.launch {
            isLoading.postValue(true)
            try {
                val r = API.of(app).importCardToWallet(request)
                importCardToWalletResult.postValue(Pair(request, r))
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception becomes an error response with code -1003 and the exception's
                // message.
                importCardToWalletResult.postValue(Pair(request, BaseResponse.error(-1003, e.localizedMessage)))
            } finally {
                isLoading.postValue(false)
            }
        }
    }
}
