/*
 * Shows a full-screen consent dialog with two switches and two underlined links that open pages in
 * CashbackBrowserActivity. The action button sends a consent request only when both switches are
 * on. The isFetching LiveData is shared by the click path and the Retrofit callback: loginUser
 * sets it before enqueuing, both callback branches clear it, and an observer turns it into the
 * progress view's visibility. A successful response dismisses the dialog, and an unsuccessful one
 * writes a message into the error view. Callers open the dialog through show(fm), which uses a
 * fixed tag.
 */
package com.soltelio.spiiky.bs

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.soltelio.spiiky.CC.ButtonPlus
import com.soltelio.spiiky.CC.C_F_Spiiky_Errors
import com.soltelio.spiiky.R
import com.soltelio.spiiky.api.API
import com.soltelio.spiiky.api.data.BSLoginInputData
import com.soltelio.spiiky.api.data.BSLoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashbackPrivacyDialogFragment : DialogFragment() {
    /**
     * True while a consent request is pending. Null, the state before the first request, counts as
     * not fetching both here and in the observer.
     */
    private val isFetching = MutableLiveData<Boolean>()

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // The dialog window exists by onStart, so the size is set here to make the dialog fill
            // the screen in both directions.
            it.window!!.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_cashback_privacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatTextView>(R.id.text_privacy).apply {
            // OR-ing in the underline flag keeps whatever paint flags the view already has.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                startActivity(CashbackBrowserActivity.intent(requireContext(), "https://it.bestshopping.com/condizioni.html?cond=popup&ref=fb_app_pr&ver=ext"))
            }
        }
        view.findViewById<AppCompatTextView>(R.id.text_terms).apply {
            paintFlags = view.findViewById<AppCompatTextView>(R.id.text_privacy).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                startActivity(CashbackBrowserActivity.intent(requireContext(), "https://it.bestshopping.com/condizioni.html?cond=popup&ver=ext"))
            }
        }

        // The view is shown only for an explicit true, so null and false both keep the progress
        // view gone.
        isFetching.observe(this) {isFetching ->
            view.findViewById<View>(R.id.progress).visibility = if(isFetching == true) View.VISIBLE else View.GONE
        }

        view.findViewById<ButtonPlus>(R.id.btn_close).setOnClickListener {
            // dismissAllowingStateLoss still dismisses when the host state has already been saved,
            // where dismiss would throw.
            dismissAllowingStateLoss()
        }
        view.findViewById<ButtonPlus>(R.id.btn_action).setOnClickListener {
            // If either switch is off, the tap is silently ignored.
            if(view.findViewById<SwitchCompat>(R.id.switch_privacy).isChecked && view.findViewById<SwitchCompat>(R.id.switch_terms).isChecked) {
                loginUser()
            }
        }
    }

    private fun loginUser() {
        // Blocks double submission: a second tap while a call is in flight returns here.
        if(isFetching.value == true) return
        isFetching.value = true

        // Both consent flags are sent as true, because the click path only reaches here with both
        // switches checked.
        val data_list = BSLoginInputData(
            true,
            true
        )

        API.of(requireContext())
            .loginBestshopping(data_list)
            .enqueue(object: Callback<BSLoginResponse> {
                override fun onFailure(call: Call<BSLoginResponse>, t: Throwable) {
                    // A network failure only clears the flag, so the user can tap again, but no
                    // message is shown.
                    isFetching.value = false
                }

                override fun onResponse(call: Call<BSLoginResponse>, response: Response<BSLoginResponse>) {
                    isFetching.value = false
                    // Retrofit returns a null body for non-2xx responses, so those also leave the
                    // dialog open without a message.
                    response.body()?.let { response ->
                        if(response.result) {
                            dismissAllowingStateLoss()
                        } else {
                            // The message is chosen in order: the server's error_message, then a
                            // message mapped from response.code, then a fixed fallback. The safe
                            // call on view covers a callback that arrives after the view is
                            // destroyed.
                            view?.findViewById<AppCompatTextView>(R.id.error)?.text = response.error_message ?: C_F_Spiiky_Errors.getErrorMessage(context, response.code) ?: "Si è verificato un errore"
                        }
                    }
                }
            })
    }

    fun show(fm: FragmentManager){
        super.show(fm, "dialog-bs-privacy")
    }
}
