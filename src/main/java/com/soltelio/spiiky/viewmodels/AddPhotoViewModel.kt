/*
 * Uploads a card photo to the server and deletes card images, reporting each result through
 * LiveData. Bitmap or content-Uri input becomes bytes plus a MIME type, and the private
 * updatePhoto wraps them in a multipart request with the card id and card type. Both network calls
 * run in viewModelScope between startLoading and stopLoading, post the response and call
 * invalidateLocalWalletIfSuccess; an exception posts BaseResponse.error() instead.
 */
package com.soltelio.spiiky.viewmodels

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltelio.spiiky.Data.CardImageUrlDeleteRequest
import com.soltelio.spiiky.Data.CardTypeModel
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BaseResponse
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody.Part.Companion.createFormData
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class AddPhotoViewModel(app: Application) : BaseWalletViewModel(app) {

    /**
     * Receives the upload result, or BaseResponse.error() when the request throws.
     */
    val postPhotoGiftCardResponse: MutableLiveData<BaseResponse> = MutableLiveData()
    val deleteImageResponse: MutableLiveData<BaseResponse> = MutableLiveData()

    fun updatePhoto(bitmap: Bitmap, cardId: String, cardType: CardTypeModel) {
        updatePhoto(bitmap.toBytes(), "image/jpeg", cardId, cardType)
    }

    /**
     * A null context, a stream that cannot be opened, or a read error leaves bytes null, so
     * nothing is uploaded and no response is posted.
     */
    fun updatePhoto(uri: Uri, context: Context?, cardId: String, cardType: CardTypeModel) {
        val bytes = try {
            context?.contentResolver?.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (bytes != null)
            // The MIME type comes from the content resolver, falling back to image/jpeg when it
            // reports none.
            updatePhoto(
                bytes,
                context?.contentResolver?.getType(uri) ?: "image/jpeg",
                cardId,
                cardType
            )
    }

    private fun updatePhoto(bytes: ByteArray, fileType: String, cardId: String, model: CardTypeModel) {
        val body: RequestBody = bytes.toRequestBody(fileType.toMediaTypeOrNull(), 0, bytes.size)
        val imgName = (cardId ?: "loyalty") + ".png"
        val bodyFile = createFormData("file", String.format(imgName), body)
        val bodyCardId: RequestBody = cardId.toRequestBody("text/plain".toMediaTypeOrNull())
        // The card type is sent as its enum ordinal in plain text, so reordering CardTypeModel
        // constants changes the value the server receives.
        val bodyCardType: RequestBody = model.ordinal.toString().toRequestBody("text/plain".toMediaTypeOrNull())

        viewModelScope.launch {
            startLoading()

            try {
                val api = API.of(app)
                val response = api.postInsertImages(bodyFile, bodyCardId, bodyCardType)
                // Skips posting and wallet invalidation if the coroutine was cancelled, for
                // example when viewModelScope is cleared.
                if (isActive) {
                    postPhotoGiftCardResponse.postValue(response)
                    invalidateLocalWalletIfSuccess(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                postPhotoGiftCardResponse.postValue(BaseResponse.error())
            } finally {
                // finally runs on success, error and cancellation, so the loading state started
                // above is ended in every case.
                stopLoading()
            }
        }
    }

    fun deletePhoto(imageId: String, cardType: Int) {
        viewModelScope.launch {
            startLoading()

            try {
                val api = API.of(app)
                val response = api.deleteCardImage(CardImageUrlDeleteRequest(imageId, cardType))
                if (isActive) {
                    deleteImageResponse.postValue(response)
                    invalidateLocalWalletIfSuccess(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                deleteImageResponse.postValue(BaseResponse.error())
            } finally {
                stopLoading()
            }
        }
    }
}

/**
 * Encodes as JPEG at quality 100, matching the image/jpeg type the Bitmap overload declares.
 */
fun Bitmap.toBytes(): ByteArray {
    val byteArrayOS = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS)
    val bytes = byteArrayOS.toByteArray()
    byteArrayOS.close()
    return bytes
}
