/*
 * Holds three mutable, nullable contact strings and implements Serializable.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class ContactCompany(
    var contact_internal: String?,
    var contact_commercial: String?,
    var contact_internal_phone_number: String?) : Serializable
