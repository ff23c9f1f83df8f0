/*
 * Runs wallet coupon requests against the API on viewModelScope and publishes each outcome to that
 * operation's own LiveData. Every method launches a coroutine that brackets the call with
 * startLoading and stopLoading, posts the response, and posts BaseDataResponse.error() if any
 * exception is thrown. Each method returns its Job so the caller can cancel it, and postValue lets
 * the coroutine publish from any thread.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.CC.C_F
import com.soltelio.spiiky.Data.Coupon
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseDataResponse
import com.soltelio.spiiky.api.data.CouponDeleteRequest
import com.soltelio.spiiky.api.data.CouponExtensionRequest
import com.soltelio.spiiky.api.data.OffersDownloaded
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class WalletLocalViewModel(app: Application) : BaseViewModel(app) {

    /**
     * One LiveData takes every page from fetchDownloadedOffers, so observers tell pages apart only
     * by the offset carried in each result.
     */
    val offersResult = MutableLiveData<FetchDownloadedOfferResult>()
    /**
     * used sets two flags: true sends used 1 and unused 0, false sends used 0 and unused 1, and
     * null sends both as 0. onlyCards and onlyLocals become 1 only when true, so null and false
     * both send 0.
     */
    fun fetchDownloadedOffers(used: Boolean?, count: Int, offset: Int, onlyCards: Boolean?, onlyLocals: Boolean?): Job {
        val singleResult = MutableLiveData<BaseDataResponse<OffersDownloaded>>()
        return viewModelScope.launch {
            startLoading()
            try {
                val userId = C_F.getUserId(app)
                val usedInt = if (used == true) 1 else 0
                val unusedInt = if (used == false) 1 else 0
                val cardsOnlyInt = if (onlyCards == true) 1 else 0
                val localsOnlyInt = if (onlyLocals == true) 1 else 0
                val response = API.of(app).getDownloadedOffers(userId, usedInt, unusedInt, count, offset, cardsOnlyInt, localsOnlyInt)
                // A response that arrives after its job was cancelled is not posted.
                if (isActive) {
                    // The last field is true when cnt is null, its items are null, or the item
                    // list is empty.
                    offersResult.postValue(FetchDownloadedOfferResult(offset, response, response.cnt?.items.isNullOrEmpty()))
                    singleResult.postValue(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResponse: BaseDataResponse<OffersDownloaded> = BaseDataResponse.error()
                if (isActive) {
                    // The error result's empty flag is derived the same way, so its value depends
                    // on what BaseDataResponse.error() puts in cnt.
                    offersResult.postValue(FetchDownloadedOfferResult(offset, errorResponse, errorResponse.cnt?.items.isNullOrEmpty()))
                }
                singleResult.postValue(BaseDataResponse.error())
            } finally {
                // finally runs on success, failure and cancellation, so each startLoading is
                // followed by exactly one stopLoading.
                stopLoading()
            }
        }
    }

    val extendCouponResult = MutableLiveData<BaseDataResponse<String>>()
    fun requestCouponExtension(couponId: Long, reason: String?): Job {
        return viewModelScope.launch {
            startLoading()
            try {
                val response = API.of(app).requestCouponExtension(couponId, CouponExtensionRequest(reason))
                if (isActive) {
                    extendCouponResult.postValue(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // This catch also takes a CancellationException, so if the API call throws one on
                // cancellation, an error response is posted here without any isActive check.
                extendCouponResult.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    val deleteCouponResult = MutableLiveData<BaseDataResponse<String>>()
    fun deleteCoupon(couponId: Long, reason: String?): Job {
        return viewModelScope.launch {
            startLoading()
            try {
                val response = API.of(app).deleteCoupon(couponId, CouponDeleteRequest(reason))
                if (isActive) {
                    deleteCouponResult.postValue(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                deleteCouponResult.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    val markCouponResult = MutableLiveData<BaseDataResponse<String>>()
    fun markCouponUsed(couponId: Long): Job {
        return viewModelScope.launch {
            startLoading()
            try {
                val response = API.of(app).markCouponUsed(couponId)
                if (isActive) {
                    markCouponResult.postValue(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                markCouponResult.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    val couponResult = MutableLiveData<BaseDataResponse<Coupon>>()
    fun fetchCoupon(couponId: Long): Job {
        return viewModelScope.launch {
            startLoading()
            try {
                val response = API.of(app).getCoupon(couponId)
                if (isActive) {
                    couponResult.postValue(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                couponResult.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }

    val couponForReviewResult = MutableLiveData<BaseDataResponse<Coupon>>()
    /**
     * This makes the same getCoupon call as fetchCoupon but posts to a separate LiveData, so
     * observers of one never receive the other's results.
     */
    fun fetchCouponForReview(couponId: Long): Job {
        return viewModelScope.launch {
            startLoading()
            try {
                val response = API.of(app).getCoupon(couponId)
                if (isActive) {
                    couponForReviewResult.postValue(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                couponForReviewResult.postValue(BaseDataResponse.error())
            } finally {
                stopLoading()
            }
        }
    }
}
