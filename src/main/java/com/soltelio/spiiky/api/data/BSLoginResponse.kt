/*
 * Typed response whose payload is BSLoginData, reusing the BaseDataResponse status fields.
 */
package com.soltelio.spiiky.api.data

class BSLoginResponse : BaseDataResponse<BSLoginData>()
