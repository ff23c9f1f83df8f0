/*
 * Runs a cashback search through BSAPI for each query longer than two characters and posts the
 * result to searchResult. Each new call cancels the previous search job before starting another.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.soltelio.spiiky.bs.BSAPI
import com.soltelio.spiiky.bs.data.GlobalSearchResult

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CashbackSearchViewModel(app: Application) : BaseViewModel(app) {

    val searchResult = MutableLiveData<GlobalSearchResult>()

    private var searchJob: Job? = null

    fun search(searchString: String) {
        // A query of two characters or fewer, such as "ab", cancels any pending search and leaves
        // the last posted result unchanged.
        if (searchString.length <= 2) {
            searchJob?.cancel()
            return
        }
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            startLoading()
            try {
                val res = BSAPI.of(app).searchAsync(searchString)
                if (isActive) {
                    searchResult.postValue(res)
                }
            } catch (e: Exception) {
                // Cancellation caused by a newer search is rethrown, so it is not posted as an
                // error result.
                if (e is CancellationException) throw e
                e.printStackTrace()
                val result = GlobalSearchResult()
                result.isError = true
                searchResult.postValue(result)
            } finally {
                stopLoading()
            }
        }
    }
}
