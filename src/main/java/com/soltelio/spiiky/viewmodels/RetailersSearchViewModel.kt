/*
 * Runs retailer searches, next-page fetches and city and keyword autocomplete in viewModelScope,
 * and posts each outcome to LiveData paired with the input that produced it: the request, the list
 * position or the search string. Every call wraps its network work in startLoading and
 * stopLoading, and any exception is posted as an error response. A new autocomplete call cancels
 * the previous one of the same kind, and a next-page fetch is skipped while one for the same
 * position is still running.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.soltelio.spiiky.Data.City
import com.soltelio.spiiky.Data.SearchResponseMapped
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.RetailersSearchRequest

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RetailersSearchViewModel(app: Application) : BaseViewModel(app) {

	private val _retailersResult = MutableLiveData<BaseDataResponse<Pair<RetailersSearchRequest, SearchResponseMapped>>>()
	val retailersResult: LiveData<BaseDataResponse<Pair<RetailersSearchRequest, SearchResponseMapped>>> = _retailersResult

	val nextUrlResult = MutableLiveData<Pair<Int, BaseDataResponse<SearchResponseMapped>>>()

	/**
	 * Holds the positions whose next-page fetch is still running. A position is added inside the
	 * coroutine and removed in finally, so repeat calls for it are ignored until the current fetch
	 * ends, whether it succeeds or fails.
	 */
	private val fetchingGroupsList = LinkedHashSet<Int>()

	val citiesResult = MutableLiveData<Pair<String, BaseDataResponse<List<City>>>>()
	val keywordsResult = MutableLiveData<Pair<String, BaseDataResponse<List<String>>>>()

	private var placeSearchJob: Job? = null
	private var kwSearchJob: Job? = null

	fun fetchRetailers(request: RetailersSearchRequest) {
		Log.d("ATOBIT", "FETCH RETAILERS $request")
		viewModelScope.launch {
			startLoading()
			try {
				val re = API.of(app).searchRetailers(request.merchantId, request.getRequestQueryMap())
				// Rebuilds the response so that cnt pairs the original request with the mapped
				// result, letting observers match results to their search. The other fields are
				// copied unchanged.
				_retailersResult.postValue(BaseDataResponse<Pair<RetailersSearchRequest, SearchResponseMapped>>().apply {
					cnt = Pair(request, re.cnt) as Pair<RetailersSearchRequest, SearchResponseMapped>
					result = re.result
					code = re.code
					error_message = re.error_message
				})
			} catch (e: Exception) {
				e.printStackTrace()
				_retailersResult.postValue(BaseDataResponse.error(errorMessage = e.localizedMessage))
			} finally {
				stopLoading()
			}
		}
	}

	fun fetchNextUrl(url: String, position: Int) {
		if (fetchingGroupsList.contains(position)) {
			return
		}
		viewModelScope.launch {
			fetchingGroupsList.add(position)
			startLoading()
			try {
				val re = API.of(app).fetchNextOffers(url)
				nextUrlResult.postValue(Pair(position, re))
			} catch (e: Exception) {
				e.printStackTrace()
				nextUrlResult.postValue(Pair(position, BaseDataResponse.error()))
			} finally {
				stopLoading()
				fetchingGroupsList.remove(position)
			}
		}
	}

	fun fetchCities(searchString: String) {
		placeSearchJob?.cancel()
		placeSearchJob = viewModelScope.launch {
			startLoading()
			try {
				val re = API.of(app).getCitiesAutocomplete(searchString)
				// If a newer call has cancelled this job, the result is stale and is dropped. A
				// cancellation during the request throws into the catch, where the same check
				// stops an error from being posted.
				if (isActive) {
					citiesResult.postValue(Pair(searchString, re))
				}
			} catch (e: Exception) {
				e.printStackTrace()
				if (isActive) citiesResult.postValue(Pair(searchString, BaseDataResponse.error()))
			} finally {
				stopLoading()
			}
		}
	}

	fun fetchKeywords(searchString: String) {
		// Uses the same cancel-then-relaunch pattern and isActive guards as fetchCities.
		kwSearchJob?.cancel()
		kwSearchJob = viewModelScope.launch {
			startLoading()
			try {
				val re = API.of(app).getKeywordsAutocomplete(searchString)
				if (isActive) {
					keywordsResult.postValue(Pair(searchString, re))
				}
			} catch (e: Exception) {
				e.printStackTrace()
				if (isActive) keywordsResult.postValue(Pair(searchString, BaseDataResponse.error()))
			} finally {
				stopLoading()
			}
		}
	}
}
