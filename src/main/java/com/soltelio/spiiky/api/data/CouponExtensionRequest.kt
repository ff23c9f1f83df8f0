/*
 * Wraps a single nullable content string for a coupon extension request.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class CouponExtensionRequest(

    val content: String?
): Serializable
