/*
 * Sends a card's notes to the server in a coroutine tied to this view model's lifetime and
 * publishes the outcome as a response on LiveData. The request is wrapped between the base class's
 * startLoading and stopLoading calls.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.Data.NotesRequest
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseResponse
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NoteDetailViewModel(app: Application) : BaseWalletViewModel(app) {
    val postNotesGiftCardResponse = MutableLiveData<BaseResponse>()
    val postNotesLoyaltyResponse = MutableLiveData<BaseResponse>()
    fun saveCardNotes(notesRequest: NotesRequest) {
        viewModelScope.launch {
            startLoading()
            try {
                val response = API.of(app).postNotes(notesRequest)
                // The response is posted, and the wallet helper called, only while the launched
                // coroutine is still active.
                if (isActive) {
                    postNotesLoyaltyResponse.postValue(response)
                    invalidateLocalWalletIfSuccess(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception becomes an error response on the same LiveData, so observers get a
                // value on failure as well as on success.
                postNotesLoyaltyResponse.postValue(BaseResponse.error())
            } finally {
                stopLoading()
            }
        }
    }
}
