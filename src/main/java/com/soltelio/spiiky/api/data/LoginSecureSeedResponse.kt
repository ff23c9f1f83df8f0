/*
 * Wraps a single secure token seed string that cannot be null.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class LoginSecureSeedResponse(val secure_token_seed: String) : Serializable
