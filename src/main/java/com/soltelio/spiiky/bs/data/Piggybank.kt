/*
 * Wraps a single enabled flag, false unless set.
 */
package com.soltelio.spiiky.bs.data

import java.io.Serializable

data class Piggybank(
    var enabled: Boolean = false
): Serializable
