/*
 * Wraps a single nullable content string for a coupon deletion request.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class CouponDeleteRequest (

    val content: String?
): Serializable
