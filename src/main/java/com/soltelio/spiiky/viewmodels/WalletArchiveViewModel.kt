/*
 * Keeps the user's archived gift cards and lets the screen change a card's status. getArchiveCard
 * loads the list into allArchive and archiveResult, and filterArchive narrows that cached list by
 * merchant name and posts into the same LiveData, so the last post wins. newChangeStatus reports
 * only to changeStatusResult and reloads nothing, so the archive list and cache show the old state
 * until getArchiveCard runs again.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.Data.ChangeCardStatusV2Request
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.BaseResponse
import com.soltelio.spiiky.api.data.GiftCard
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class WalletArchiveViewModel(app: Application) : BaseViewModel(app) {
    private val _archiveFilteredResult = MutableLiveData<BaseDataResponse<List<GiftCard>>>()
    val archiveResult: LiveData<BaseDataResponse<List<GiftCard>>> = _archiveFilteredResult

    /**
     * Public and mutable; it receives the API response, or an error response if the call throws.
     */
    val changeStatusResult = MutableLiveData<BaseResponse>()

    private var allArchive: List<GiftCard> = emptyList()

    fun getArchiveCard() {
        viewModelScope.launch {
            startLoading()

            try {
                val res = API.of(app).getArchivedCard()
                if (isActive) {
                    _archiveFilteredResult.postValue(res)
                    // A null list in the response is cached as empty, so later filtering posts an
                    // empty list.
                    allArchive = res.cnt ?: emptyList()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                _archiveFilteredResult.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    fun filterArchive(title: CharSequence?, minLength: Int) {
        val filter = title?.trim()

        // A null or blank query restores the whole cached list, including after an earlier
        // narrowing.
        if (filter.isNullOrEmpty()) {
            _archiveFilteredResult.postValue(BaseDataResponse.ok(allArchive))
            return
        }

        // A non-empty query shorter than minLength posts nothing, leaving the last posted list in
        // place.
        if (filter.length < minLength) {
            // Do nothing
            return
        } else {
            val filteredArchive: MutableList<GiftCard> = mutableListOf()
            allArchive.forEach {
                if (it.merchantName?.contains(filter, ignoreCase = true) == true){
                    filteredArchive.add(it)
                }
            }

            _archiveFilteredResult.postValue(BaseDataResponse.ok(filteredArchive))
            return
        }
    }

    fun newChangeStatus(idGiftCard: String, status: Int){
        viewModelScope.launch{
            startLoading()

            try {
                val resObj = ChangeCardStatusV2Request(status)
                val res = API.of(app).changeGiftCardStatus(idGiftCard, resObj)
                // The result is dropped if the scope was cancelled during the request; stopLoading
                // still runs in finally.
                if (isActive) {
                    changeStatusResult.postValue(res)
                }
            } catch (ex: Exception){
                ex.printStackTrace()
                changeStatusResult.postValue(BaseResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

}
