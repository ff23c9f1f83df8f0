/*
 * Loads a retailer's financial movements for one year and month through API and posts the response
 * to financialMovements. Any exception posts BaseDataResponse.error() instead. Loading starts
 * inside the coroutine and is stopped in finally after either outcome.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.FinancialMovements
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class companyBuoniPayViewModel (app: Application) : BaseViewModel(app) {

    val financialMovements = MutableLiveData<BaseDataResponse<FinancialMovements>>()


    fun getRetailerFinancialMovements(retailerId: String, year: Int, month: Int) {
        val financialMovements = this.financialMovements
        viewModelScope.launch {
            startLoading()
            try {
                val result = API.of(app).getRetailerFinancialMovements(retailerId,year,month)

                // The result is posted only if the coroutine was not cancelled while the request
                // ran, for example when viewModelScope is cleared along with the ViewModel.
                if (isActive) {
                    financialMovements.postValue(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                financialMovements.postValue(BaseDataResponse.error())
            }finally {
                stopLoading()
            }
        }
    }
}
