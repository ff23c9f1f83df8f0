/*
 * Fetches the user's info from BSAPI in a viewModelScope coroutine and publishes it to
 * bsUserInfoResult as a Result, which may carry a null user on success. Loading starts before the
 * call and is stopped in finally after either outcome.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.bs.BSAPI
import com.soltelio.spiiky.bs.data.BSUser
import kotlinx.coroutines.launch

class WalletOnlineViewModel(app: Application) : BaseViewModel(app) {

    val bsUserInfoResult = MutableLiveData<Result<BSUser?>>()

    fun fetchBestshoppingUser() = viewModelScope.launch {
        try {
            startLoading()
            val bsapi = BSAPI.of(app)
            val bsUser = bsapi.getUserInfoAsync()
            bsUserInfoResult.postValue(Result.success(bsUser))
        } catch (e: Exception) {
            e.printStackTrace()
            // The failure keeps the original exception as its cause, so observers get a readable
            // message and the underlying error is still available.
            bsUserInfoResult.postValue(Result.failure(
                Throwable("Si è verificato un errore nel recuperare le informazioni di cashback", e)))
        } finally {
            stopLoading()
        }
    }
}
