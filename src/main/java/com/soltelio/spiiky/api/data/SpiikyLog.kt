package com.soltelio.spiiky.api.data

import java.io.Serializable

/**
 * A line of client-side trace sent to the server.
 */
data class SpiikyLog(val log: String) : Serializable
