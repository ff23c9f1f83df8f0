/*
 * Wraps a call's outcome as optional data plus a code, message and error detail, and judges
 * success or failure from the code through API.isOkCode and API.isErrorCode. The companion
 * factories build instances, and cast() moves error fields onto another type.
 */
package com.soltelio.spiiky.Data

import com.soltelio.spiiky.api.API

class DataResult<T> {
    var data: T? = null
    var errorDetail: String? = null
    var isErrorHandled = false
    var message: String? = null
    /**
     * A new instance starts at code 0, so it is judged by API.isOkCode(0) until a factory sets the
     * code.
     */
    var code: Int? = 0
    var callStatus: CallStatus = CallStatus.Ready

    val isOk: Boolean
        inline get() = API.isOkCode(code)

    val isError
        inline get() = API.isErrorCode(code)

    val isStarted: Boolean
        get() = callStatus == CallStatus.Started

    override fun toString(): String {
        val s = "Success [data= ${data ?: ""}]"
        return if (!isOk) "Error [code= $code msg=$message]" else s
    }

    /**
     * Copies code, message, errorDetail and isErrorHandled. It leaves data unset because the type
     * differs, and callStatus goes back to Ready.
     */
    fun <T> cast(): DataResult<T> {
        val res = DataResult<T>()
        res.errorDetail = errorDetail
        res.code = code
        res.message = message
        res.isErrorHandled = isErrorHandled
        return res
    }

    companion object {
        fun <T> error(
            code: Int = -1003,
            message: String? = null,
            isErrorHandled: Boolean = false,
            errorDetail: String? = null,
            data: T? = null
        ): DataResult<T> {
            val res = DataResult<T>()
            res.code = code
            res.message = message
            res.isErrorHandled = isErrorHandled
            res.errorDetail = errorDetail
            res.data = data
            return res
        }

        fun <T> ok(data: T?, isErrorHandled: Boolean = false): DataResult<T> {
            val res = DataResult<T>()
            // Data that is null or not a BaseResponse gives code 0.
            res.code = (data as? BaseResponse)?.result ?: 0
            res.data = data
            res.isErrorHandled = isErrorHandled
            return res
        }

        fun <T : BaseResponse> from(data: T?): DataResult<T> {
            return when {
                data == null -> error()
                // Any non-zero result is an error; for example, result 5 gives code 5 with the
                // response's error text as the message.
                data.result != 0 -> error(code = data.result, message = data.error)
                else -> ok(data)
            }
        }
    }
}
