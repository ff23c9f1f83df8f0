/*
 * Status change payload holding only a nullable integer status, with no card or merchant fields.
 */
package com.soltelio.spiiky.Data

data class ChangeCardStatusV2Request(
    var cardStatus: Int?
)
