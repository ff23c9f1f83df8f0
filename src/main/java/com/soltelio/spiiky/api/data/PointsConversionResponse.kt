/*
 * Binds BaseDataResponse to PointsConversionResponseData as the typed reply for a points
 * conversion.
 */
package com.soltelio.spiiky.api.data

class PointsConversionResponse: BaseDataResponse<PointsConversionResponseData>()
