/*
 * Lets a user send a support request made of three required fields, and shows the support contacts
 * stored with the current user. The send button validates the fields and marks each empty one with
 * an error, which a text watcher clears as soon as that field is edited. A valid form is joined
 * into one text and posted through the API. A flag blocks a second send until the callback clears
 * it. On success a confirmation dialog appears and the fields are emptied if the view still
 * exists; on failure a generic error dialog is shown.
 */
package com.soltelio.spiiky.bs

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.soltelio.spiiky.Activities.handleError
import com.soltelio.spiiky.CC.APIManager.AMErrors
import com.soltelio.spiiky.CC.C_F_Spiiky
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.AssistanceRequest
import com.soltelio.spiiky.api.data.BaseResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompanyOfferContactRequestFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_company_offer_contact_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<AppCompatButton>(R.id.btn_send_offer_req).setOnClickListener {
            confirmButtonClicked()
        }

        // Each of the three watchers clears only its own field's error, so an error set by
        // confirmButtonClicked vanishes once the user types in that field.
        view.findViewById<AppCompatEditText>(R.id.etNeeds).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                view.findViewById<AppCompatEditText>(R.id.etNeeds).error = null
            }

            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int,
                                           arg2: Int, arg3: Int) {}

            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
        })
        view.findViewById<AppCompatEditText>(R.id.etCallFrom).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                view.findViewById<AppCompatEditText>(R.id.etCallFrom).error = null
            }

            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int,
                                           arg2: Int, arg3: Int) {}

            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
        })
        view.findViewById<AppCompatEditText>(R.id.etPhoneNo).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                view.findViewById<AppCompatEditText>(R.id.etPhoneNo).error = null
            }

            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int,
                                           arg2: Int, arg3: Int) {}

            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
        })

        // Called here because bindContacts reads view!!, which is available once onCreateView has
        // returned.
        bindContacts()
    }

    private fun confirmButtonClicked() {
        // All three checks run before returning, so every empty field gets its message at once;
        // with only etNeeds filled, two errors are shown and nothing is sent.
        var error = false
        if (view!!.findViewById<AppCompatEditText>(R.id.etNeeds).text.isNullOrEmpty()) {
            error = true
            view!!.findViewById<AppCompatEditText>(R.id.etNeeds).error = "Inserire di cosa si ha bisogno"
        }
        if (view!!.findViewById<AppCompatEditText>(R.id.etCallFrom).text.isNullOrEmpty()) {
            error = true
            view!!.findViewById<AppCompatEditText>(R.id.etCallFrom).error = "Inserire da dove si sta chiamando"
        }
        if (view!!.findViewById<AppCompatEditText>(R.id.etPhoneNo).text.isNullOrEmpty()) {
            error = true
            view!!.findViewById<AppCompatEditText>(R.id.etPhoneNo).error = "Inserire un numero di telefono a cui essere ricontattati"
        }

        if (error) return

        sendAssistanceRequest()
    }

    /**
     * Called from the request callbacks to clear the in-flight flag.
     */
    fun setNetworking(status: Boolean) {
        this.isNetworking = status
    }

    /**
     * True from the moment a request is sent until its callback runs; sendAssistanceRequest checks
     * it to ignore repeated taps.
     */
    private var isNetworking = false

    private fun sendAssistanceRequest() {
        // Repeated taps while a request is pending return here silently.
        if (isNetworking) return
        isNetworking = true

        // Produces three lines, for example "Titolo: X", "Luogo: Y" and "Telefono: Z", separated
        // by newlines.
        val text = arrayOf(
            "Titolo: ${view!!.findViewById<AppCompatEditText>(R.id.etNeeds).text?.toString()}",
            "Luogo: ${view!!.findViewById<AppCompatEditText>(R.id.etCallFrom).text?.toString()}",
            "Telefono: ${view!!.findViewById<AppCompatEditText>(R.id.etPhoneNo).text?.toString()}"
        ).joinToString("\n")
        API.of(requireContext()).requestAssistanceShopContact(AssistanceRequest(text)).enqueue(object: Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // The flag is cleared before any other check, so a later send is allowed whatever
                // the outcome below.
                setNetworking(false)
                val bodyResponse = response.body()
                val act = activity ?: return
                // When handleError returns true, no confirmation is shown and the fields keep
                // their text.
                if (handleError(act, bodyResponse)) return
                // Nothing is shown if the fragment was detached before the response arrived.
                AlertDialog.Builder(act)
                    .setTitle("Richiesta inviata")
                    .setMessage("La tua richiesta è stata inviata, grazie!")
                    .create().show()
                // The dialog can outlive the view, so the fields are cleared only while the view
                // exists, since resetFields dereferences view!!.
                if (view != null) resetFields()
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                setNetworking(false)
                // No dialog appears if the fragment is no longer attached to an activity.
                activity?.let { AMErrors.getGenericErrorDialog(it).show() }
            }

        })
    }

    private fun resetFields() {
        view!!.findViewById<AppCompatEditText>(R.id.etNeeds).setText("")
        view!!.findViewById<AppCompatEditText>(R.id.etCallFrom).setText("")
        view!!.findViewById<AppCompatEditText>(R.id.etPhoneNo).setText("")
    }

    private fun bindContacts() {
        // Without a stored user the contact section keeps its layout defaults.
        val user = C_F_Spiiky
            .getUser(requireActivity().application) ?: return
        // A user without support data hides the whole contact block.
        val support = user.support ?: run {
            view!!.findViewById<LinearLayout>(R.id.refer_LL).visibility = View.GONE
            return
        }
        view!!.findViewById<AppCompatTextView>(R.id.internal_contact_txt).text = support.contact_internal
        view!!.findViewById<AppCompatTextView>(R.id.commercial_contact_txt).text = support.contact_commercial
        view!!.findViewById<AppCompatTextView>(R.id.phone_number_txt).text = support.contact_internal_phone_number

        // Visibility is decided from the text now shown in each view, so a null or empty value
        // hides both its label and its text.
        val goneIfPhoneNumberNull = if (view!!.findViewById<AppCompatTextView>(R.id.phone_number_txt).text.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val goneIfCommMissing = if (view!!.findViewById<AppCompatTextView>(R.id.commercial_contact_txt).text.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val goneIfInternMissing = if (view!!.findViewById<AppCompatTextView>(R.id.internal_contact_txt).text.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        view!!.findViewById<AppCompatTextView>(R.id.phone_number_label).visibility = goneIfPhoneNumberNull
        view!!.findViewById<AppCompatTextView>(R.id.phone_number_txt).visibility = goneIfPhoneNumberNull

        view!!.findViewById<AppCompatTextView>(R.id.commercial_contact_txt).visibility = goneIfCommMissing
        view!!.findViewById<AppCompatTextView>(R.id.commercial_contact_label).visibility = goneIfCommMissing

        view!!.findViewById<AppCompatTextView>(R.id.internal_contact_txt).visibility = goneIfInternMissing
        view!!.findViewById<AppCompatTextView>(R.id.internal_contact_label).visibility = goneIfInternMissing
    }
}
