/*
 * Serializable login result with the user id, access token and expiration date.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class BSLoginData(
    val id_user: String,
    val access_token: String,
    val expiration_date: String
) : Serializable
