/*
 * Callback that OrdersAdapter calls with a key from C_F_Spiiky.ordersMap and its name.
 */
package com.soltelio.spiiky.Fragments

interface OrderListener {
    fun onOrderSelected(ord: Int, orderName: String)
}
