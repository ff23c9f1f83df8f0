/*
 * Callback with two no-argument notifications, one for each card-saving outcome.
 */
package com.soltelio.spiiky.Activities

interface InsertPinCallback {
    fun onCardNotSaved()
    fun onMyGateCardSaved()
}
