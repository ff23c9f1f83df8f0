/*
 * Loads the wallet merchant list from the API once, keeps it in memory, and publishes either the
 * full list or a name-filtered subset through a single LiveData. Filtering works only on that
 * cached list, so it must follow a successful fetchMerchants; before that, a blank query publishes
 * an empty list and a name search matches nothing.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.WalletMerchant

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MerchantSelectViewModel(app: Application) : BaseViewModel(app) {
    private val _merchantsFilteredResult = MutableLiveData<BaseDataResponse<List<WalletMerchant>>>()
    val merchantsFilteredResult: LiveData<BaseDataResponse<List<WalletMerchant>>> = _merchantsFilteredResult

    private var allMerchants = emptyList<WalletMerchant>()

    fun fetchMerchants() {
        viewModelScope.launch {
            startLoading()

            try {
                val response = API.of(app).getWalletMerchants()
                // Skips publishing and caching if the coroutine was cancelled while the request
                // ran.
                if (isActive) {
                    _merchantsFilteredResult.postValue(response)
                    // A null payload is cached as an empty list, so filtering never deals with
                    // null.
                    allMerchants = response.cnt ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // The cached list is left unchanged on failure, so later filtering still uses the
                // previous data.
                _merchantsFilteredResult.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    fun filterMerchants(query: CharSequence?, thresholdQueryLength: Int) {
        val queryTrim = query?.trim()

        // A missing or blank query shows the full list
        if (queryTrim.isNullOrEmpty()) {
            _merchantsFilteredResult.postValue(BaseDataResponse.ok(allMerchants))
            return
        }

        // A non-blank query shorter than the threshold publishes nothing and leaves the last
        // result on screen; with a threshold of 3, "ab" changes nothing.
        if (queryTrim.length < thresholdQueryLength) {
            return
        }

        // Case-insensitive substring match on the name; merchants whose name is null never match.
        val newMerchants = allMerchants.filter { it.name?.contains(queryTrim, true) == true }
        _merchantsFilteredResult.postValue(BaseDataResponse.ok(newMerchants))
    }
}
