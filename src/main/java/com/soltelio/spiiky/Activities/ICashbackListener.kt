/*
 * Single-method callback that hands the implementer a nullable CashbackGroup.
 */
package com.soltelio.spiiky.Activities

import com.soltelio.spiiky.bs.CashbackGroup

interface ICashbackListener {
    fun onNewSearchCashback(lastCashback: CashbackGroup?)
}
