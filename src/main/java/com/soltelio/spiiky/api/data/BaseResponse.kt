/*
 * Holds the status fields shared by API responses. isOk and isError are worked out from code
 * through API, separately from the stored result flag.
 */
package com.soltelio.spiiky.api.data

import com.soltelio.spiiky.api.API

open class BaseResponse {
    var result: Boolean = true
    var code: Int = 0
    var error_message: String? = null

    val isOk: Boolean
        get() = API.isOkCode(code)

    val isError: Boolean
        get() = API.isErrorCode(code)

    var isHandled: Boolean = false

    companion object {
        fun error(
            code: Int = -1003,
            errorMessage: String? = null
        ) = BaseResponse().also {
            it.code = code
            it.error_message = errorMessage
            // result is true only when code is 0, so the default -1003 gives false.
            it.result = code == 0
        }
    }
}
