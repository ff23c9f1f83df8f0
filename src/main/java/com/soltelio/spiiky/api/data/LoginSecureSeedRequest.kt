package com.soltelio.spiiky.api.data

import java.io.Serializable

/**
 * Asks for the seed of the secure login token of this email.
 */
data class LoginSecureSeedRequest(val email: String) : Serializable
