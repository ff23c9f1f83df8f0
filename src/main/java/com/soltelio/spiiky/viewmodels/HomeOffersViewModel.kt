/*
 * Loads home offers, next pages of offer groups, and city and keyword autocomplete through
 * API.of(app), each in a viewModelScope coroutine that posts either the response or an error
 * response to its own LiveData. Every call wraps its work in startLoading and stopLoading from
 * BaseViewModel. The two autocomplete searches each keep their own job and cancel the previous
 * one. Next-page fetches share a set of busy positions so that one group is not fetched twice at
 * once.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.CC.C_F_Tracking
import com.soltelio.spiiky.Data.City
import com.soltelio.spiiky.Data.SearchResponseMapped
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.OffersSearchRequest
import com.soltelio.spiiky.api.data.Tracking
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class HomeOffersViewModel(app:Application):BaseViewModel(app) {
    companion object{

    }

    /**
     * The response is paired with the request the caller passed, which may be null, so observers
     * know what produced it.
     */
    val offersResult = MutableLiveData<BaseDataResponse<Pair<OffersSearchRequest?,SearchResponseMapped>>>()
    /**
     * The first value is the group position given to fetchNextUrl.
     */
    val nextUrlResult = MutableLiveData<Pair<Int,BaseDataResponse<SearchResponseMapped>>>()

    /**
     * The search string is paired with its result so observers can tell which query it answers.
     */
    val citiesResult = MutableLiveData<Pair<String,BaseDataResponse<List<City>>>>()
    val keywordsResult = MutableLiveData<Pair<String,BaseDataResponse<List<String>>>>()

    private var placeSearchJob:Job?=null
    private var kwSearchJob:Job?=null

    // Positions whose next page is currently being fetched
    private val fetchingGroupsList=mutableSetOf<Int>()

    /**
     * When isHome is set, the request goes to getHome; otherwise isCards picks cards or locals. A
     * null request is queried as OffersSearchRequest(null,null), but null is still what gets
     * posted.
     */
    fun fetchOffers(request:OffersSearchRequest?,isHome:Boolean){
        Log.d("ATOBIT","FETCH ${request}")
        viewModelScope.launch {
            startLoading()
            val req=request?: OffersSearchRequest(null,null)
            try {
                val resp=if(isHome){
                    API.of(app).getHome(req.getRequestQueryMap())
                }else if(req.isCards){
                    API.of(app).getHomeCards(req.getRequestQueryMap())
                }else{
                    API.of(app).getHomeLocals(req.getRequestQueryMap())
                }
                // Copies result, code and error_message from the API response and replaces cnt
                // with the request and content pair.
                val mappedResp=BaseDataResponse<Pair<OffersSearchRequest?,SearchResponseMapped>>()
                mappedResp.cnt=Pair(request,resp.cnt) as Pair<OffersSearchRequest?,SearchResponseMapped>
                mappedResp.result=resp.result
                mappedResp.code=resp.code
                mappedResp.error_message=resp.error_message
                offersResult.postValue(mappedResp)
                handleTrackingList(resp.cnt?.tracking)
            }catch (e:Exception){
                e.printStackTrace()
                offersResult.postValue(BaseDataResponse.error(errorMessage = e.localizedMessage))
            }finally {
                stopLoading()
            }
        }
    }

    /**
     * A null list logs nothing, and each entry is logged on its own.
     */
    private fun handleTrackingList(list:List<Tracking>?){
        list?.let {
            for(t in it){
                C_F_Tracking.log(app,t)
            }
        }
    }

    fun fetchNextUrl(url:String,position:Int){
        // The position stays in the set until the finally block, so repeat calls for a busy group
        // return at once.
        if(fetchingGroupsList.contains(position))return
        viewModelScope.launch {
            fetchingGroupsList.add(position)
            startLoading()
            try {
                val resp=API.of(app).fetchNextOffers(url)
                nextUrlResult.postValue(Pair(position,resp))
            }catch ( e:Exception){
                e.printStackTrace()
                nextUrlResult.postValue(Pair(position,BaseDataResponse.error()))
            }finally {
                stopLoading()
                // Removal happens after failure too, so that position can be fetched again.
                fetchingGroupsList.remove(position)
            }
        }
    }

    fun fetchCities(searchString:String){
        // Cancelling the earlier search keeps a slower, older response from being posted over a
        // newer one.
        placeSearchJob?.cancel()
        placeSearchJob=viewModelScope.launch {
            startLoading()
            try {
                val resp=API.of(app).getCitiesAutocomplete(searchString)
                // A search cancelled while its request was in flight posts nothing, even on error.
                if(isActive){
                    citiesResult.postValue(Pair(searchString,resp))
                }
            }catch (e:Exception){
                e.printStackTrace()
                if(isActive) citiesResult.postValue(Pair(searchString,BaseDataResponse.error()))

            }finally {
                stopLoading()
            }
        }
    }

    fun fetchKeywords(searchString:String){
        // This job is separate from the city job, so a city search and a keyword search never
        // cancel each other.
        kwSearchJob?.cancel()
        kwSearchJob=viewModelScope.launch {
            startLoading()
            try {
                val resp=API.of(app).getKeywordsAutocomplete(searchString)
                if(isActive){
                    keywordsResult.postValue(Pair(searchString,resp))
                }
            }catch (e:Exception){
                e.printStackTrace()
                if(isActive) keywordsResult.postValue(Pair(searchString,BaseDataResponse.error()))
            }finally {
                stopLoading()
            }
        }
    }

}
