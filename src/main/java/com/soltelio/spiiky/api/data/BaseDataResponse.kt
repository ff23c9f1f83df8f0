/*
 * Adds a typed payload, cnt, to the shared status fields. Companion factories build success or
 * error instances, and cast moves the status over to another payload type.
 */
package com.soltelio.spiiky.api.data

open class BaseDataResponse<T> : BaseResponse() {
    var cnt: T? = null

    override fun toString(): String {
        val control = cnt?.toString() ?: ""
        // Success is judged by isOk, which comes from code through API and not from the result
        // flag.
        return if (isOk) "Success [data= $control]" else "Error [result=$result code=$code msg=$error_message]"
    }

    // copies only the status fields, the data is left empty
    @Suppress("UNCHECKED_CAST")
    fun <T> cast(): BaseDataResponse<T> {
        // A new instance is built for the new type parameter, and the payload is dropped because
        // its type may no longer fit.
        return BaseDataResponse<T>().also {
            it.error_message = this.error_message
            it.code = this.code
            it.result = this.result
        } as BaseDataResponse<T>
    }

    companion object {
        fun <T> error(
            code: Int = -1003,
            errorMessage: String? = null,
            data: T? = null
        ) = BaseDataResponse<T>().also {
            it.code = code
            it.error_message = errorMessage
            // result is true only for code 0, so the default code -1003 gives false.
            it.result = code == 0
            it.cnt = data
        }

        // wraps a legacy response, keeping only its result code and error
        fun <T : com.soltelio.spiiky.Data.BaseResponse> from(baseResponse: T?): BaseDataResponse<T> = baseResponse?.let {
            // A legacy result of 0 becomes an ok response with no payload. Any other result
            // becomes the error code. A null input gives the default error, -1003.
            if (it.result == 0) {
                ok<T>(null)
            } else {
                error<T>(
                    it.result,
                    it.error
                )
            }
        } ?: error<T>()

        fun <T> ok(
            data: T?,
            handled: Boolean = false
        ) = BaseDataResponse<T>().also {
            // When the payload is a legacy response, its result becomes the code. For example, a
            // legacy result of 5 gives code 5 and result false.
            it.code = if (data is com.soltelio.spiiky.Data.BaseResponse) data.result else 0
            it.cnt = data
            it.result = it.code == 0
        }
    }
}
