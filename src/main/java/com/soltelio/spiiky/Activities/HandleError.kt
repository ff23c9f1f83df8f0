package com.soltelio.spiiky.Activities

import android.app.Activity
import android.content.Intent
import com.soltelio.spiiky.CC.APIManager.AMErrors
import com.soltelio.spiiky.CC.C_F_Spiiky_Errors
import com.soltelio.spiiky.api.data.BaseResponse

/**
 * Shows the error carried by an API answer and tells whether there was one. Accepted answers:
 * api.data.BaseResponse (and BaseDataResponse), the legacy Data.BaseResponse and the result
 * Intent of the legacy tasks ("result" and "error" extras). A null answer counts as an error.
 *
 * @return true if the answer is an error (its dialog is then shown), false if it can be used
 */
fun handleError(activity: Activity, response: Any?): Boolean {
    val code: Int
    val message: String?
    when (response) {
        is BaseResponse -> {
            if (response.isOk) return false
            code = response.code
            message = response.error_message
        }
        is com.soltelio.spiiky.Data.BaseResponse -> {
            if (response.result == 0) return false
            code = response.result
            message = response.error
        }
        is Intent -> {
            code = response.getIntExtra("result", 0)
            message = response.getStringExtra("error")
            // the legacy tasks report success as 200 (APIManager3's internal "ok")
            if ((code == 0 || code == 200) && message == null) return false
        }
        null -> {
            code = -1003
            message = null
        }
        // Any other object is a valid answer with no error fields
        else -> return false
    }
    if (activity.isFinishing) return true

    // The server message wins; otherwise the message of the code (err_N / err_neg_N strings)
    val text = message?.takeIf { it.isNotBlank() }
        ?: if (code <= -1000) activity.getString(AMErrors.getErrorMessageStringResource(code))
        else C_F_Spiiky_Errors.getErrorMessage(activity, code)
    AMErrors.getErrorDialog(activity, code, text)?.show()
    return true
}

/**
 * Extension form of [handleError], as written by fragments (`requireActivity().handleError(it)`).
 */
@JvmName("handleErrorOf")
fun Activity.handleError(response: Any?): Boolean = handleError(this, response)
