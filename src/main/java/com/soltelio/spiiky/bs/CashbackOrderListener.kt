/*
 * Declares a callback that receives a cashback integer once orders are loaded.
 */
package com.soltelio.spiiky.bs

interface CashbackOrderListener {
    fun onOrdersLoaded(cashback: Int)
}
