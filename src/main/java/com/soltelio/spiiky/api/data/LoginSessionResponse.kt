/*
 * Login session reply with push groups, settings and a session id, any of which may be null.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class LoginSessionResponse(
    val push_groups: ArrayList<String>?,
    val settings: LoginSessionSettings?,
    val session_id: String?
) : Serializable
