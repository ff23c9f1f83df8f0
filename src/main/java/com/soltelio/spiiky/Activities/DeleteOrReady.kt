/*
 * Callback contract for reporting a new CardStatus for the item identified by oid, together with a
 * wallet string.
 */
package com.soltelio.spiiky.Activities

import com.soltelio.spiiky.Data.CardStatus

interface DeleteOrReady {

    fun newDeleteOrReady(oid:String,status: CardStatus,wallet:String)

}
