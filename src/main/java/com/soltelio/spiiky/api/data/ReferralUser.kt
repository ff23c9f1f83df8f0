/*
 * Serializable identity of a referred user: the id defaults to 0, and the name and image URL
 * default to null.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class ReferralUser(
    var user_id: Int = 0,
    var name: String? = null,
    var img_url: String? = null
) : Serializable
