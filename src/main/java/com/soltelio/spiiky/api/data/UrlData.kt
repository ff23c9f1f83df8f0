/*
 * Holds an optional URL, its text and an affiliation code text.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class UrlData(
    val url: String? = null,
    val text: String? = null,
    val affiliation_code_text: String? = null
) : Serializable
