/*
 * Builds a form for composing a new offer and sends it to the backend as a plain text assistance
 * request. The send button leads to onConfirmButtonClick, which checks title and price and then
 * calls sendAssistanceRequest. That method joins the labelled field values into lines and posts
 * them through API, with isNetworking blocking a second send until the callback clears it. Tapping
 * a date field opens a picker that starts from the date already typed there. Picked or shot images
 * come back through onActivityResult, go through cropImage, and the cropped result is shown in the
 * preview and kept in imagePhotoUri.
 */
package com.soltelio.spiiky.bs

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.soltelio.spiiky.Activities.handleError
import com.soltelio.spiiky.CC.APIManager.AMErrors
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.AssistanceRequest
import com.soltelio.spiiky.api.data.BaseResponse
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.text.SimpleDateFormat
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompanyOfferCreateNewFragment: Fragment() {
    /**
     * Read when the REQ_SHOOT result arrives and cleared right after, so an older photo is never
     * cropped twice.
     */
    private var photoUri: Uri? = null
    /**
     * URI of the last successfully cropped image, set only when the crop activity returns
     * RESULT_OK.
     */
    private var imagePhotoUri: Uri? = null
    private val REQ_PERMISSION_READ_STORAGE = 68
    private val REQ_PERMISSION_CAMERA = 69

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot; the crop
     * result uses the library's own code.
     */
    private val REQ_GALLERY = 20
    private val REQ_SHOOT = 21
    /**
     * Reads back the text of the date fields so the picker can reopen on the date already chosen.
     */
    private val df = SimpleDateFormat("dd/MM/yyyy")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_company_offer_create_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getView()?.findViewById<AppCompatButton>(R.id.btn_send_offer)?.setOnClickListener {
            onConfirmButtonClick()
        }

        getView()?.findViewById<AppCompatEditText>(R.id.etValidFrom)?.setOnClickListener {
            // The calendar defaults to today; a non-empty field replaces it with the parsed date,
            // e.g. "15/03/2024" opens the picker on 15 March 2024.
            val calendar = Calendar.getInstance()
            getView()?.findViewById<AppCompatEditText>(R.id.etValidFrom)?.text?.let {
                if (it.isNotEmpty())
                    calendar.time = df.parse(it.toString())
            }


            // The listener gets a 0-based month, so March arrives as 2 and is written as
            // "15/3/2024".
            val dpd = DatePickerDialog(requireContext(),
                DatePickerDialog.OnDateSetListener{ view, year, month, day ->

                    getView()?.findViewById<AppCompatEditText>(R.id.etValidFrom)?.setText("$day/${month + 1}/$year")
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
            dpd.show()
        }

        // Same picker flow as the start date, bound to the end-date field.
        getView()?.findViewById<AppCompatEditText>(R.id.etValidTo)?.setOnClickListener {
            val calendar = Calendar.getInstance()
            getView()?.findViewById<AppCompatEditText>(R.id.etValidTo)?.text?.let {
                if (it.isNotEmpty())
                    calendar.time = df.parse(it.toString())
            }


            val dpd = DatePickerDialog(requireContext(),
                DatePickerDialog.OnDateSetListener{ view, year, month, day ->

                    getView()?.findViewById<AppCompatEditText>(R.id.etValidTo)?.setText("$day/${month + 1}/$year")
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
            dpd.show()
        }

        // Typing in the title removes the error marker that onConfirmButtonClick may have set, so
        // it does not stay after the user fixes the field.
        getView()?.findViewById<AppCompatEditText>(R.id.etTitle)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                getView()?.findViewById<AppCompatEditText>(R.id.etTitle)?.setError(null)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // Same error clearing for the price field.
        getView()?.findViewById<AppCompatEditText>(R.id.etPrice)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                getView()?.findViewById<AppCompatEditText>(R.id.etPrice)?.setError(null)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    //Checking fields before sending : if is ok -> sendAssistanceRequest()
    private fun onConfirmButtonClick() {
        // Both fields are checked before returning so each empty one gets its own error marker in
        // the same click.
        val titleIsEmpty = !(getView()?.findViewById<AppCompatEditText>(R.id.etTitle)?.text.toString().isNotEmpty())
        if (titleIsEmpty)
            getView()?.findViewById<AppCompatEditText>(R.id.etTitle)?.setError("Inserire un titolo per l'offerta")


        val priceIsEmpty = !( getView()?.findViewById<AppCompatEditText>(R.id.etPrice)?.text.toString().isNotEmpty())
        if (priceIsEmpty)
            getView()?.findViewById<AppCompatEditText>(R.id.etPrice)?.setError("Inserire un prezzo per l'offerta")

        if (titleIsEmpty || priceIsEmpty)
            return


        sendAssistanceRequest()
    }

    /**
     * Three independent checks follow: gallery pick, camera shot, and crop result; the first two
     * start a crop whose result comes back here later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        val uri = data?.data
        // A gallery pick is only used when it succeeded and the intent carries a URI.
        if (requestCode == REQ_GALLERY && resultCode == Activity.RESULT_OK && uri != null) {
            cropImage(uri)
        }

        // The camera result carries no URI in the intent, so the stored photoUri is used instead.
        if (requestCode == REQ_SHOOT) {
            if (photoUri != null) {
                cropImage(photoUri!!)
            }
            photoUri = null // no more need

        }

        //handling crop result!
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                imagePhotoUri = result.uri
                // Decodes the cropped file into a bitmap and shows it in the picture preview.
                val bitmap: Bitmap = MediaStore.Images.Media.getBitmap((activity)?.contentResolver, imagePhotoUri)
                getView()?.findViewById<ImageView>(R.id.ivAddPicture)?.setImageBitmap(bitmap)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
            }
        }
    }

    /**
     * Starts a 1:1 rectangular crop with guidelines; passing this fragment routes the result to
     * its onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private fun cropImage(pictureUri: Uri){
        CropImage.activity(pictureUri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .setCropShape(CropImageView.CropShape.RECTANGLE)
            .setAspectRatio(1, 1)
            .start(requireActivity(), this)
    }

    /**
     * True while a request is in flight; set by sendAssistanceRequest and cleared in both Retrofit
     * callbacks.
     */
    private var isNetworking = false

    fun setNetworking(flag: Boolean) {
        isNetworking = flag
    }

    /**
     * A second tap during a request returns here without sending again.
     */
    private fun sendAssistanceRequest(){
        if (isNetworking){
            return
        }
        setNetworking(true)

        //now let's do request for backend here
        val lines = arrayOf(
            "Titolo: " + getView()?.findViewById<AppCompatEditText>(R.id.etTitle)?.text?.toString(),
            "Descrizione: " + getView()?.findViewById<AppCompatEditText>(R.id.etDescription)?.text?.toString(),
            "Prezzo: " + getView()?.findViewById<AppCompatEditText>(R.id.etPrice)?.text?.toString(),
            "Valido dal: " + getView()?.findViewById<AppCompatEditText>(R.id.etValidFrom)?.text?.toString(),
            "Valido al: " + getView()?.findViewById<AppCompatEditText>(R.id.etValidTo)?.text?.toString(),
            "Telefono: " + getView()?.findViewById<AppCompatEditText>(R.id.etPhoneNo)?.text?.toString()
        )

        // The call is queued asynchronously and the flow ends in onResponse or onFailure.
        API.of(requireContext()).requestAssistanceNewPromotion(AssistanceRequest(lines.joinToString("\n"))).enqueue(object :
            Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // The flag is cleared before the detached check so a later send is never blocked
                // by a dropped response.
                setNetworking(false)
                val responseEntity = response.body()
                // handleError is only consulted while attached to an activity; when detached the
                // response is dropped, since there is no screen left to show it on.
                val act = activity ?: return
                // When handleError reports an error, the success dialog and field reset are
                // skipped.
                if (handleError(act, responseEntity))
                    return

                //Alert di successo
                val successDialog = AlertDialog.Builder(requireContext())
                successDialog.setTitle("Richiesta inviata")
                    .setMessage("La tua richiesta è stata inviata, grazie!")
                    .create()
                    .show()

                // Empties the form only after a successful send, so a failed attempt keeps what
                // the user typed.
                resetFields()

            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Clears the flag so the user can retry, and shows the generic error dialog only
                // while an activity is attached.
                setNetworking(false)
                activity?.let { AMErrors.getGenericErrorDialog(it).show() }
            }
        })
    }

    /**
     * Clearing title and price also fires their TextWatchers, which remove any leftover error
     * markers.
     */
    private fun resetFields() {
        getView()?.findViewById<AppCompatEditText>(R.id.etTitle)?.setText("")
        getView()?.findViewById<AppCompatEditText>(R.id.etDescription)?.setText("")
        getView()?.findViewById<AppCompatEditText>(R.id.etPrice)?.setText("")
        getView()?.findViewById<AppCompatEditText>(R.id.etValidFrom)?.setText("")
        getView()?.findViewById<AppCompatEditText>(R.id.etValidTo)?.setText("")
        getView()?.findViewById<AppCompatEditText>(R.id.etPhoneNo)?.setText("")
    }
}
