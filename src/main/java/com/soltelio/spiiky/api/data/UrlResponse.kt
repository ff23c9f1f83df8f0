/*
 * Specializes the generic base data response so its payload is UrlData.
 */
package com.soltelio.spiiky.api.data

class UrlResponse : BaseDataResponse<UrlData>()
