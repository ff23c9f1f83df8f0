/*
 * Keeps three counters. menuItemsCount leaves notifies out: 3 messages plus 2 pending payments
 * give 5.
 */
package com.soltelio.spiiky.api.data

import java.io.Serializable

data class Counts(
    var unread_notifies: Int,
    var unread_messages: Int,
    var payments_pending: Int
): Serializable {

    val menuItemsCount get(): Int = unread_messages + payments_pending
}
