/*
 * Wraps a non-null list of ConvertCardRequest pairs so that several travel in one object.
 */
package com.soltelio.spiiky.Data

data class ConvertListCardRequest (
    var codeList: List<ConvertCardRequest>
)
