/*
 * Checks a retailer code and then burns it with a request body, each call running in the
 * ViewModel's coroutine scope. Each call brackets its request with startLoading and stopLoading,
 * and posts the server response, or an error response on an exception, to its own LiveData for the
 * screen to observe.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.RetailerCode
import com.soltelio.spiiky.api.data.RetailerCodeBurnRequest

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BuonoPayConfirmViewModel(app: Application) : BaseViewModel(app) {
  val checkRetailerCodeResult = MutableLiveData<BaseDataResponse<RetailerCode>>()
  val burnResult = MutableLiveData<BaseDataResponse<RetailerCode>>()

  fun checkRetailerCode(code: String) {
    viewModelScope.launch {
      startLoading()
      try {
        API.of(app).checkRetailerCode(code).let {
          // Posted only while the coroutine is still active, so a response after the scope is
          // cancelled is dropped.
          if (isActive) checkRetailerCodeResult.postValue(it)
        }
      } catch (e: Exception) {
        e.printStackTrace()
        checkRetailerCodeResult.postValue(BaseDataResponse.error())
      } finally {
        // In finally so loading ends after both success and failure.
        stopLoading()
      }
    }
  }

  /**
   * Its outcome goes to burnResult, so it never overwrites a check result.
   */
  fun burnRetailerCode(code: String, request: RetailerCodeBurnRequest) {
    viewModelScope.launch {
      startLoading()
      try {
        API.of(app).burnRetailerCode(code, request).let {
          if (isActive) burnResult.postValue(it)
        }
      } catch (e: Exception) {
        e.printStackTrace()
        burnResult.postValue(BaseDataResponse.error())
      } finally {
        stopLoading()
      }
    }
  }
}
