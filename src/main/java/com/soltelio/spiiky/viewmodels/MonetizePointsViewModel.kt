/*
 * Loads the points-export configuration, submits a points monetization request and checks IBAN
 * strings locally. Each network call runs in viewModelScope with startLoading and stopLoading
 * around it. It publishes either the API response or a generic error object to its own LiveData,
 * so observers see one value per call. The two calls share no state and need no set order.
 * validateIBAN is never called by the submit path.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.BaseResponse
import com.soltelio.spiiky.api.data.MonetizePointsConfig
import com.soltelio.spiiky.api.data.MonetizePointsRequest

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MonetizePointsViewModel(app: Application) : BaseViewModel(app) {
    // Country-specific IBAN formats
    private val ibanRegexString = "(?:(?:IT|SM)[0-9]{2}[A-Z][0-9]{22}|CY[0-9]{2}[A-Z][0-9]{23}|NL[0-9]{2}[A-Z]{4}[0-9]{10}|LV[0-9]{2}[A-Z]{4}[0-9]{13}|(?:BG|BH|GB|IE)[0-9]{2}[A-Z]{4}[0-9]{14}|GI[0-9]{2}[A-Z]{4}[0-9]{15}|RO[0-9]{2}[A-Z]{4}[0-9]{16}|KW[0-9]{2}[A-Z]{4}[0-9]{22}|MT[0-9]{2}[A-Z]{4}[0-9]{23}|NO[0-9]{13}|(?:DK|FI|GL|FO)[0-9]{16}|MK[0-9]{17}|(?:AT|EE|KZ|LU|XK)[0-9]{18}|(?:BA|HR|LI|CH|CR)[0-9]{19}|(?:GE|DE|LT|ME|RS)[0-9]{20}|IL[0-9]{21}|(?:AD|CZ|ES|MD|SA)[0-9]{22}|PT[0-9]{23}|(?:BE|IS)[0-9]{24}|(?:FR|MR|MC)[0-9]{25}|(?:AL|DO|LB|PL)[0-9]{26}|(?:AZ|HU)[0-9]{27}|(?:GR|MU)[0-9]{28})$"
    /**
     * Public and mutable, so code outside this class can also post to it.
     */
    val monetizePointsConfigurationResponse = MutableLiveData<BaseDataResponse<MonetizePointsConfig>>()
    val postMonetizePointsResponse = MutableLiveData<BaseResponse>()

    fun fetchMonetizePointsConfig() {
        viewModelScope.launch {
            startLoading()

            try {
                val response = API.of(app).getExportsPointsConfiguration()
                if (isActive) {
                    monetizePointsConfigurationResponse.postValue(response)
                }
            } catch(e: Exception) {
                e.printStackTrace()

                // A failed fetch publishes a generic error, not the exception details.
                monetizePointsConfigurationResponse.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    fun postMonetizedPoints(points: Double, total: Double, iban: String, accountHolder: String) {
        viewModelScope.launch {
            startLoading()

            try {
                // The values go to the request as given, with no IBAN or amount check here.
                val request = MonetizePointsRequest(points, total, iban, accountHolder)
                val response = API.of(app).postMonetizePoints(request)

                // This path has no isActive check, unlike the config fetch.
                postMonetizePointsResponse.postValue(response)
            } catch(e: Exception) {
                e.printStackTrace()

                postMonetizePointsResponse.postValue(BaseResponse.error())
            } finally {
                stopLoading()
            }

        }
    }

    /**
     * matches() needs the whole string to fit one country pattern, with no trimming or uppercasing
     * done. "DE" plus 20 digits passes, but the same value with spaces or lowercase letters fails.
     * The regex is compiled again on every call.
     */
    fun validateIBAN(iban: String) = ibanRegexString.toRegex().matches(iban)
}
