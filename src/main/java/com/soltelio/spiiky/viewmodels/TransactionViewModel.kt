/*
 * Loads transactions from the API, optionally for one merchant, into a cache and a single
 * LiveData, then lets the screen narrow that cache by merchant name without another request.
 * getAllTransactions fills allTransactions and posts the response. filterTransactions reads only
 * the cache and posts into the same LiveData, so whichever call posts last decides what observers
 * see.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.Transaction
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TransactionViewModel(app: Application) : BaseViewModel(app) {
    private val _transactionsFilteredResult = MutableLiveData<BaseDataResponse<List<Transaction>>>()
    val transactionsResult: LiveData<BaseDataResponse<List<Transaction>>> = _transactionsFilteredResult

    /**
     * Cache searched by filterTransactions; it stays empty until a load succeeds and keeps its old
     * contents when a load throws.
     */
    private var allTransactions: List<Transaction> = emptyList()

    fun getAllTransactions(merchant: String?) {
        viewModelScope.launch {
            startLoading()

            try {
                val res = API.of(app).getTransactions(merchant)
                // Skips posting and caching if the scope was cancelled while the request ran.
                if (isActive) {
                    _transactionsFilteredResult.postValue(res)
                    allTransactions = res.cnt ?: emptyList()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                _transactionsFilteredResult.postValue(BaseDataResponse.error())
            } finally {
                // Runs after success, failure or cancellation alike, so loading is always stopped.
                stopLoading()
            }
        }
    }

    fun filterTransactions(title: CharSequence?, minLength: Int) {
        val filter = title?.trim()

        if (filter.isNullOrEmpty()) {
            _transactionsFilteredResult.postValue(BaseDataResponse.ok(allTransactions))
            return
        }

        // With minLength 3, " ab " trims to "ab" (length 2), so nothing is posted and the previous
        // list stays shown.
        if (filter.length < minLength) {
            // Do nothing
            return
        } else {
            val filteredTransactions: MutableList<Transaction> = mutableListOf()
            allTransactions.forEach {
                // Case-insensitive substring match; transactions with a null merchantName never
                // match.
                if (it.merchantName?.contains(filter, ignoreCase = true) == true){
                    filteredTransactions.add(it)
                }
            }

            _transactionsFilteredResult.postValue(BaseDataResponse.ok(filteredTransactions))
            return
        }

    }

}
